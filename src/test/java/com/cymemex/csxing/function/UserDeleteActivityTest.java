/*
 * Requests an SMS code from the delete page, types the code the server issued, and confirms. It
 * then checks that the server no longer knows the account and that the app cleared ISLOGIN.
 */
package com.cymemex.csxing.function;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.cymemex.csxing.R;
import com.cymemex.csxing.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;

/** Deleting the account with an SMS code removes it on the stand-in server and logs the app out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class UserDeleteActivityTest {
    private final ApiServer server = StandInServerApp.server;

    @Test
    public void deletesTheAccountWithTheSmsCode() throws Exception {
        SignedIn.logIn(RuntimeEnvironment.getApplication());
        UserDeleteActivity activity = Robolectric.buildActivity(UserDeleteActivity.class).setup().get();
        activity.findViewById(R.id.tv_get_code).performClick();
        // Waits for both the issued code and the get-code button turning unclickable, so the
        // request has been answered on screen before the code is typed.
        SignedIn.await(() -> server.smsCode(SignedIn.ACCOUNT) != null && !activity.findViewById(R.id.tv_get_code).isClickable());
        ((EditText) activity.findViewById(R.id.et_code)).setText(server.smsCode(SignedIn.ACCOUNT));
        activity.findViewById(R.id.btn_ok).performClick();
        // Both conditions are needed because the server-side removal and the page finishing happen
        // at different moments.
        SignedIn.await(() -> server.store().userId(SignedIn.ACCOUNT) == null && activity.isFinishing());

        assertNull(server.store().userId(SignedIn.ACCOUNT));
        assertFalse(AppPreferences.getInstance(activity).getBoolean("ISLOGIN"));
    }
}
