package com.cymemex.csxing.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.cymemex.csxing.R;

import com.cymemex.csxing.function.MainActivity;
import com.cymemex.csxing.function.SignedIn;
import com.cymemex.csxing.function.StandInServerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import testing.Screen;

/** MyApplication's version check against the version the stand-in server holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text has a width, as MainActivity's MarqueeView needs
public class VersionCheckTest {

    @Test
    public void aNewerVersionIsOfferedAndAnUnsupportedOneIsForced() throws Exception {
        StandInServerApp.server.store().setVersions("1.1", "1.0");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignedIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(Screen.visibleTexts(activity).stream().anyMatch(t -> t.contains("1.1")));
        assertTrue(org.robolectric.Shadows.shadowOf(offer).isCancelable());
        offer.dismiss();

        StandInServerApp.server.store().setVersions("2.0", "1.1");
        Robolectric.buildActivity(MainActivity.class).setup();
        SignedIn.await(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(org.robolectric.Shadows.shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void theCurrentVersionIsNotOffered() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView weather = activity.findViewById(R.id.tv_weather);
        SignedIn.await(() -> weather.getText().length() > 0); // the first page came after the version check was sent
        Thread.sleep(500);
        Screen.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
