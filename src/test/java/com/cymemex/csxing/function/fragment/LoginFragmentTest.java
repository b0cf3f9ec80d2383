/*
 * Drives LoginActivity's login form with the shared account and checks the result both in the
 * server's store and in AppPreferences. A right password finishes the activity, marks the user
 * logged in on the server, and stores ISLOGIN plus the user id. A wrong password keeps the
 * activity open and makes CaptchaGenerator hold the same captcha the store keeps for the account.
 * The retry, typed with that captcha, then succeeds. submit always copies whatever code
 * CaptchaGenerator holds at the moment it is called, so the retry carries the new captcha.
 */
package com.cymemex.csxing.function.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cymemex.csxing.R;
import com.cymemex.csxing.function.SignedIn;
import com.cymemex.csxing.function.StandInServerApp;
import com.cymemex.csxing.function.LoginActivity;
import com.cymemex.csxing.util.AppPreferences;
import com.cymemex.csxing.util.CaptchaGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;

/** Login through LoginFragment against the stand-in API server (userValid, then login). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class LoginFragmentTest {
    private static final String ACCOUNT = SignedIn.ACCOUNT;
    private final ApiServer server = StandInServerApp.server;

    @Test
    public void rightPasswordLogsIn() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(activity, "123456");
        // The activity finishing is the sign that login completed; await polls because the
        // requests do not finish within performClick.
        SignedIn.await(activity::isFinishing);

        String userId = server.store().userId(ACCOUNT);
        assertTrue(server.store().isLoggedIn(userId));
        AppPreferences preferences = AppPreferences.getInstance(activity);
        assertTrue(preferences.getBoolean("ISLOGIN"));
        // The key is the account followed by USERID, so each account keeps its own stored id.
        assertEquals(userId, preferences.getString(ACCOUNT + "USERID"));
    }

    @Test
    public void wrongPasswordShowsTheServersCaptchaWhichTheNextTryMustCarry() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(activity, "654321");
        // the app decrypts the 3DES captcha of the failed answer and shows it
        SignedIn.await(() -> CaptchaGenerator.getInstance().getCode().equals(server.store().captcha(ACCOUNT)));
        assertEquals(server.store().captcha(ACCOUNT), CaptchaGenerator.getInstance().getCode());
        assertFalse(activity.isFinishing());

        // Sleeping a little past 3 s lets the second tap count; an earlier tap would not reach the
        // server and the wait below would run out.
        Thread.sleep(3100); // the login button takes one click in 3 s
        submit(activity, "123456");
        SignedIn.await(activity::isFinishing);
        assertTrue(server.store().isLoggedIn(server.store().userId(ACCOUNT)));
    }

    /** Types the account, the password and the captcha the screen shows, and taps login. */
    private static void submit(LoginActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.mEtPhone)).setText(ACCOUNT);
        ((EditText) activity.findViewById(R.id.mEtPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.mEtCode)).setText(CaptchaGenerator.getInstance().getCode());
        activity.findViewById(R.id.mBtnLogin).performClick();
    }
}
