package com.cymemex.csxing.function;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.cymemex.csxing.R;
import com.cymemex.csxing.util.AppPreferences;

import java.time.Duration;
import java.util.List;

import org.junit.After;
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

/**
 * The start of the main app: the launcher from the manifest, with the stand-in API server on loopback. The first test is
 * the start command of the README: it prints what each screen shows and writes screenshots under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInServerApp.class)
public class SplashActivityTest {

    @After
    public void stopServer() {
        StandInServerApp.server.stop();
        StandInServerApp.server = null;
    }

    /** First start: the consent dialog; agree opens, through the router, the home page with both function grids. */
    @Test
    public void firstStartShowsConsentAndAgreeOpensHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screen.idle();
        Screen.print(splash);
        Screen.screenshot(splash, "main-start-consent");
        List<String> consent = Screen.visibleTexts(splash);
        assertTrue(consent.toString(), consent.contains("同意") && consent.contains("不同意"));
        assertTrue(consent.toString(), consent.stream().anyMatch(t -> t.startsWith("个人信息保护指引")));

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_agree).performClick();
        ActivityController<? extends Activity> homePage = Screen.follow(splash);
        Activity main = homePage.get();
        Screen.idle();
        Screen.print(main);
        Screen.screenshot(main, "main-start-home");

        assertTrue(String.valueOf(main), main instanceof MainActivity);
        assertTrue(splash.isFinishing());
        List<String> home = Screen.visibleTexts(main);
        // "更多" ends the home selection (selData.txt); tab titles and "停车场" are only in the all-functions grid (allData.txt)
        assertTrue(home.toString(), home.contains("掌上公交") && home.contains("更多"));
        assertTrue(home.toString(), home.contains("便民服务") && home.contains("停车场"));
        homePage.pause().stop().destroy(); // leaving home: its requests still in flight are dropped
    }

    /** Second start: consent is stored, so no dialog; the home page opens after the short splash delay. */
    @Test
    public void secondStartGoesStraightToHome() throws Exception {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).saveString("csxinit", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ActivityController<? extends Activity> homePage = Screen.follow(splash);
        Activity main = homePage.get();

        assertTrue(String.valueOf(main), main instanceof MainActivity);
        assertTrue(Screen.visibleTexts(main).contains("掌上公交"));
        homePage.pause().stop().destroy();
    }
}
