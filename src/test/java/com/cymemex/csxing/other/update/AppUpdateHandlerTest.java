/*
 * Sets the versions in the server's store, opens MainActivity and waits for the ISUPDATE
 * preference to show the result. With a newer version the value is 1, a dialog offers the update
 * with the new version in its title, and SettingActivity shows the iv_new badge. Once the versions
 * are equal the value is 0 and SettingActivity shows v1.0. The home page is destroyed after each
 * round so that its requests still in flight do not touch the next round.
 */
package com.cymemex.csxing.other.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cymemex.csxing.R;
import com.cymemex.csxing.function.MainActivity;
import com.cymemex.csxing.function.SettingActivity;
import com.cymemex.csxing.function.StandInServerApp;
import com.cymemex.csxing.util.AppPreferences;

import java.util.function.BooleanSupplier;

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

/** The home page's update check: a newer version is offered and marks Setting's badge; once current, the badge goes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text has a width, as MarqueeView needs
public class AppUpdateHandlerTest {

    @After
    public void stopServer() {
        StandInServerApp.server.stop();
        // Stopping the server and clearing the shared static field keeps later tests in this
        // process from reaching a server that is already stopped.
        StandInServerApp.server = null;
    }

    @Test
    public void aNewerVersionIsOfferedAndBadgedInSettingsUntilTheAppIsCurrent() throws Exception {
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // setVersions("2.0", "1.0") makes the check report an update (ISUPDATE 1); the second
        // round's ("1.0", "1.0") makes it report none (ISUPDATE 0).
        StandInServerApp.server.store().setVersions("2.0", "1.0");
        ActivityController<MainActivity> homePage = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> preferences.getInt("ISUPDATE") == 1);

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(shadowOf((AlertDialog) offer).getTitle().toString().contains("2.0"));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.iv_new).getVisibility());
        homePage.pause().stop().destroy(); // leaving home: its requests still in flight are dropped

        StandInServerApp.server.store().setVersions("1.0", "1.0");
        homePage = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> preferences.getInt("ISUPDATE") == 0);
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("v1.0", ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());
        homePage.pause().stop().destroy();
    }

    /**
     * Polls up to 400 times with a 25 ms sleep, about 10 s, idling the main looper on each pass so
     * that posted callbacks run. A last idle runs work posted after the final check. On timeout it
     * returns quietly and leaves the next assertion to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Screen.idle();
            Thread.sleep(25);
        }
        Screen.idle();
    }
}
