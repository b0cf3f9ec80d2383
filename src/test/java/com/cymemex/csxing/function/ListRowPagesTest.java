/*
 * Checks that tapping a row in MsgActivity or MyCollectionActivity starts WebViewActivity with the
 * right H5 address in INTENT_DATA. The test logs in, adds a message on the server, opens each list
 * and waits for its rows to show. opened finds a row by its visible text, clicks one part of it
 * and returns the started intent's address. lineId reads the line's id from the server's
 * favourites, so the expected address can be built. Addresses are checked by prefix and by
 * contained parts rather than whole.
 */
package com.cymemex.csxing.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cymemex.csxing.R;
import com.cymemex.csxing.base.AppConfig;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testing.Screen;

/** A row of the message list (an announcement) and of each favourites page opens its H5 page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class ListRowPagesTest {

    @Test
    public void anAnnouncementAndEachFavouriteOpenTheirPage() throws Exception {
        String userId = SignedIn.logIn(RuntimeEnvironment.getApplication());
        // The id "n7" is what the detail address must carry as newsId.
        StandInServerApp.server.store().addMessage(userId, "新闻公告", "琴川公园周边道路施工公告", "n7");
        MsgActivity messages = Robolectric.buildActivity(MsgActivity.class).setup().get();
        SignedIn.await(() -> Screen.visibleTexts(messages).contains("新闻公告"));
        // The address must hold the news id and the signed-in user id; anything after the trailing
        // & is not checked.
        assertTrue(opened(messages, "新闻公告", R.id.btn_arecy).startsWith(AppConfig.pagesUrl + "news/newsdetail.html?newsId=n7&origin=0&userId=" + userId + "&"));

        MyCollectionActivity favourites = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // All three names must be listed before any row is tapped. Each one opens a different page
        // below.
        SignedIn.await(() -> Screen.visibleTexts(favourites).containsAll(Arrays.asList("常熟汽车站", "1路", "招商城")));
        String stop = opened(favourites, "常熟汽车站", R.id.content);
        // The keyword is compared in its Uri.encode form, because non-ASCII characters appear
        // escaped in the address; the slon value itself is not checked.
        assertTrue(stop, stop.startsWith(AppConfig.pagesUrl + "bussearch/main.html?slon=") && stop.contains("&keyword=" + Uri.encode("常熟汽车站") + "&origin=0&userId=" + userId + "&"));
        assertTrue(opened(favourites, "1路", R.id.content).startsWith(AppConfig.pagesUrl + "bussearch/linedetail.html?liguid=" + lineId(userId) + "&origin=0&"));
        String plan = opened(favourites, "招商城", R.id.content);
        assertTrue(plan, plan.startsWith(AppConfig.pagesUrl + "trafficcondition/main.html?origin2=") && plan.contains("&endName=" + Uri.encode("招商城") + "&origin=0&"));
    }

    /** Taps the part of the row that shows the text; the address of the page that opens. */
    private static String opened(Activity activity, String text, int part) {
        // rowOf searches the window's whole decor view for the row holding the text.
        View row = SignedIn.rowOf(activity.getWindow().getDecorView(), text);
        row.findViewById(part).performClick();
        Screen.idle();
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees what
        // the latest click started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("INTENT_DATA");
    }

    private static String lineId(String userId) {
        Map<String, String> query = new HashMap<>();
        query.put("userId", userId);
        query.put("type", "1");
        // With type "1", the first entry of the returned list is taken, and its infoId is used as
        // the line's id in the expected address.
        JsonObject line = StandInServerApp.server.store().getFavorites(query).getAsJsonObject("dataObj").getAsJsonArray("list").get(0).getAsJsonObject();
        return line.get("infoId").getAsString();
    }
}
