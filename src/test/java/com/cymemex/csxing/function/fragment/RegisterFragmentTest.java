/*
 * Registers a new phone number through the registration form of LoginActivity. It requests an SMS
 * code, reads the code the server recorded for that phone, enters it with two matching passwords,
 * and submits. It then checks that the store created a user for the phone, that this user is
 * logged in on the server, and that AppPreferences holds the same id under the phone-prefixed
 * USERID key.
 */
package com.cymemex.csxing.function.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cymemex.csxing.R;
import com.cymemex.csxing.function.SignedIn;
import com.cymemex.csxing.function.StandInServerApp;
import com.cymemex.csxing.function.LoginActivity;
import com.cymemex.csxing.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;

/** Registering with an SMS code through RegisterFragment against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class RegisterFragmentTest {
    /**
     * This number differs from the shared login account, so the store has no user for it until
     * registration; the assertNull below relies on that.
     */
    private static final String PHONE = "13900000002";
    private final ApiServer server = StandInServerApp.server;

    @Test
    public void registersWithTheSmsCodeOfItsOwnRequest() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(PHONE);
        activity.findViewById(R.id.tv_get_code).performClick();
        // Waits both for a code on the server and for the get-code button to turn unclickable, so
        // server and screen have each handled the request before the code is used.
        SignedIn.await(() -> server.smsCode(PHONE) != null && !activity.findViewById(R.id.tv_get_code).isClickable());

        ((EditText) activity.findViewById(R.id.et_code)).setText(server.smsCode(PHONE));
        ((EditText) activity.findViewById(R.id.et_password)).setText("abc123");
        ((EditText) activity.findViewById(R.id.et_again_password)).setText("abc123");
        assertNull(server.store().userId(PHONE));
        activity.findViewById(R.id.btn_register).performClick();
        // A non-empty USERID entry shows the app has stored the registration result, so the store
        // can then be checked.
        SignedIn.await(() -> AppPreferences.getInstance(activity).getString(PHONE + "USERID").length() > 0);

        String userId = server.store().userId(PHONE);
        assertNotNull(userId);
        assertEquals(userId, AppPreferences.getInstance(activity).getString(PHONE + "USERID"));
        assertTrue(server.store().isLoggedIn(userId));
    }
}
