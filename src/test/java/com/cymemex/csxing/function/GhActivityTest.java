package com.cymemex.csxing.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cymemex.csxing.R;
import com.cymemex.csxing.base.AppConfig;
import com.cymemex.csxing.util.AppPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import testing.Screen;

/** The elder mode (cymemex://page/gh): from the home page and back, its two big entries, and "open by default" at the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text has a width, as MainActivity's MarqueeView needs
public class GhActivityTest {

    @Test
    public void homeToElderModeAndBackAndItOpensFirstOnceSwitchedOn() throws Exception {
        ActivityController<? extends Activity> homePage = start();
        MainActivity main = (MainActivity) homePage.get();
        main.findViewById(R.id.iv_red1).performClick();
        assertTrue(main.isFinishing());
        GhActivity gh = (GhActivity) Screen.follow(main).get();
        homePage.pause().stop().destroy(); // the finished home page is gone: nothing of it lands later

        gh.findViewById(R.id.tglBtn_default).performClick();
        assertTrue(AppPreferences.getInstance(gh).getBoolean("isghms"));

        click(gh, R.id.ll_news);
        Intent news = shadowOf(gh).getNextStartedActivity();
        assertTrue(news.getStringExtra("INTENT_DATA"), news.getStringExtra("INTENT_DATA").startsWith(AppConfig.pagesUrl + "news/newslistbig.html?origin=0&"));
        assertTrue(news.getBooleanExtra("ghms", false));

        click(gh, R.id.ll_locate); // location not granted yet: the dialog asks first
        assertTrue(Screen.visibleTexts(gh).toString(), Screen.visibleTexts(gh).contains(gh.getString(R.string.gh_location)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(AppPreferences.getInstance(gh).getBoolean("CANLOCATION"));
        Intent search = shadowOf(gh).getNextStartedActivity();
        assertTrue(search.getStringExtra("INTENT_DATA").startsWith(AppConfig.pagesUrl + "bussearch/mainbig.html?origin=0&"));

        click(gh, R.id.tv_confirm);
        assertTrue(gh.isFinishing());
        ActivityController<? extends Activity> back = Screen.follow(gh);
        assertEquals(main.mSelData.size(), ((MainActivity) back.get()).mSelData.size());
        assertEquals(main.mAllData.size(), ((MainActivity) back.get()).mAllData.size());
        back.pause().stop().destroy();

        Activity next = start().get(); // "open by default" is on
        assertTrue(String.valueOf(next), next instanceof GhActivity);
    }

    /** Starts the program as a person does once consent is given: the splash, then the page it opens. */
    private static ActivityController<? extends Activity> start() throws Exception {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).saveString("csxinit", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return Screen.follow(splash);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Screen.idle();
    }
}
