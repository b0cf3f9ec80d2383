/*
 * Logs in, clicks the settings page's logout entry, then waits until the server's store no longer
 * reports the user as logged in, so the effect on the server is what gets checked.
 */
package com.cymemex.csxing.function;

import static org.junit.Assert.assertFalse;

import com.cymemex.csxing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;

/** Logging out ends the session on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class SettingActivityTest {
    private final ApiServer server = StandInServerApp.server;

    @Test
    public void logoutEndsTheServerSession() throws Exception {
        String userId = SignedIn.logIn(RuntimeEnvironment.getApplication());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.tv_logout).performClick();
        // The logout request completes off the main thread, hence polling rather than asserting at
        // once.
        SignedIn.await(() -> !server.store().isLoggedIn(userId));

        assertFalse(server.store().isLoggedIn(userId));
    }
}
