/*
 * Drives the main page's scan button against the API server in StandInServerApp.server, in two
 * cases. The first case has a live session and expects a WebViewActivity whose URL is the store's
 * dataObj for that user plus "&ostype=0". The second comes after the server has logged the user
 * out and expects a LoginActivity start and ISLOGIN cleared in preferences.
 */
package com.cymemex.csxing.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cymemex.csxing.R;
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

/** The main page's scan button asks the stand-in server for the ride-code page of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text has a width, as MainActivity's MarqueeView needs
public class RideCodeTest {
    private final ApiServer server = StandInServerApp.server;

    @Test
    public void aLoggedInUserGetsTheRideCodePage() throws Exception {
        String userId = SignedIn.logIn(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> homePage = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = homePage.get();
        // Drops the starts queued during setup, so the await below ends only on the start caused
        // by the click.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.scan_ewm).performClick();
        // The answer arrives off the main thread; SignedIn.await polls this condition up to 400
        // times, 25 ms apart.
        SignedIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // Asks the store, with an {"id": userId} object, for the URL the app is expected to open.
        JsonObject session = new JsonObject();
        session.addProperty("id", userId);
        assertEquals(server.store().smccInfo(session).get("dataObj").getAsString() + "&ostype=0", next.getStringExtra("INTENT_DATA"));
        homePage.pause().stop().destroy(); // leaving home: its requests still in flight are dropped
    }

    @Test
    public void anEndedSessionSendsTheUserToLogin() throws Exception {
        String userId = SignedIn.logIn(RuntimeEnvironment.getApplication());
        JsonObject logout = new JsonObject();
        logout.addProperty("userId", userId);
        // Ends the session on the server only; preferences still say logged in, so the app can
        // learn of it only from the scan request's answer.
        server.store().logout(logout);
        ActivityController<MainActivity> homePage = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = homePage.get();
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.scan_ewm).performClick();
        SignedIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(com.cymemex.csxing.util.AppPreferences.getInstance(activity).getBoolean("ISLOGIN"));
        homePage.pause().stop().destroy();
    }
}
