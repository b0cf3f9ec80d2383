/*
 * Checks that MainActivity shows the first-page data the server answers with. Each test reads its
 * expected values from server.store().firstPage and builds the activity through Robolectric. It
 * then polls with SignedIn.await until a view matches before asserting. The second test first
 * writes a trimmed copy of that answer under the preference "FirstPageResponse", so the page opens
 * from a kept answer with one news entry. Both tests tear their activity down at the end.
 */
package com.cymemex.csxing.function;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cymemex.csxing.R;
import com.cymemex.csxing.util.AppPreferences;
import com.cymemex.csxing.widget.MarqueeView;
import com.cymemex.csxing.widget.MyBGABanner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.api.ApiServer;

/** The main page fills from the first-page answer of the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text has a width, as MarqueeView needs
public class FirstPageTest {
    /**
     * A static field of StandInServerApp, so every test here reads from the same server instance.
     */
    private final ApiServer server = StandInServerApp.server;

    @Test
    public void weatherTrafficNewsAndBannerComeFromTheServer() throws Exception {
        JsonObject page = server.store().firstPage(new JsonObject()).getAsJsonObject("dataObj");
        // The expected text is the first weather model's temperature with the degree sign
        // appended; for example, a temperature of 25 becomes "25℃".
        String weather = page.getAsJsonArray("weatherModels").get(0).getAsJsonObject().get("temperature").getAsString() + "℃";

        ActivityController<MainActivity> homePage = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = homePage.get();
        TextView weatherView = activity.findViewById(R.id.tv_weather);
        // The page fills asynchronously, so the test waits until the weather text matches and only
        // then checks the other views.
        SignedIn.await(() -> weather.equals(weatherView.getText().toString()));

        assertEquals(weather, weatherView.getText().toString());
        // The marquee's content is compared after trim(), so spaces around the traffic status do
        // not fail the check.
        assertEquals(page.get("trafficStatus").getAsString(), ((MarqueeView) activity.findViewById(R.id.tv_traffic)).getContent().trim());
        assertEquals(title(page, 0), ((TextView) activity.findViewById(R.id.tv_title0)).getText().toString());
        assertEquals(title(page, 1), ((TextView) activity.findViewById(R.id.tv_title1)).getText().toString());
        MyBGABanner banner = activity.findViewById(R.id.banner);
        // The banner's first child is cast to its ViewPager, and its adapter must hold one page
        // for each entry in ggList.
        assertEquals(page.getAsJsonArray("ggList").size(), ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        homePage.pause().stop().destroy(); // leaving home: the banner's pictures still loading are dropped
    }

    @Test
    public void aHomePageKeptWithOneNewsEntryOpens() throws Exception {
        JsonObject cached = server.store().firstPage(new JsonObject()).getAsJsonObject("dataObj");
        // Removing index 1 until one entry is left keeps only the first news item; for example,
        // three entries become one after two removals.
        JsonArray news = cached.getAsJsonArray("infoList");
        while (news.size() > 1) news.remove(1);
        // The synchronous save finishes before the activity is built, so the kept page is in place
        // when MainActivity starts.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).saveStringSync("FirstPageResponse", cached.toString());

        ActivityController<MainActivity> homePage = Robolectric.buildActivity(MainActivity.class).setup();
        TextView firstTitle = homePage.get().findViewById(R.id.tv_title0);
        JsonObject page = server.store().firstPage(new JsonObject()).getAsJsonObject("dataObj");
        // The test waits on the first title. The second title is absent from the kept copy, so
        // finding it shows that the server's answer replaced the kept one.
        SignedIn.await(() -> title(page, 0).equals(firstTitle.getText().toString()));
        assertEquals(title(page, 1), ((TextView) homePage.get().findViewById(R.id.tv_title1)).getText().toString());
        homePage.pause().stop().destroy();
    }

    /**
     * Reads the title of the news entry at the given index in infoList; an index past the end
     * throws.
     */
    private static String title(JsonObject page, int index) {
        return page.getAsJsonArray("infoList").get(index).getAsJsonObject().get("title").getAsString();
    }
}
