package com.cymemex.csxing.base;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.cymemex.csxing.function.MainActivity;
import com.cymemex.csxing.function.SignedIn;
import com.cymemex.csxing.function.StandInServerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** MyApplication's version check: below the oldest version the stand-in server still allows, the update is forced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text has a width, as MainActivity's MarqueeView needs
public class VersionCheckTest {

    @Test
    public void anUnsupportedVersionGetsAnUpdateThatCannotBeDismissed() throws Exception {
        StandInServerApp.server.store().setVersions("2.0", "1.1");
        ActivityController<MainActivity> homePage = Robolectric.buildActivity(MainActivity.class).setup();
        SignedIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        homePage.pause().stop().destroy(); // leaving home: its requests still in flight are dropped
    }
}
