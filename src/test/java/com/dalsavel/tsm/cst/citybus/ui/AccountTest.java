/*
 * Drives the account screens through their forms: registration, password reset and feedback. Each
 * test opens its screen with an explicit Intent, types into EditTexts by id, clicks buttons, then
 * polls with Flow.until until the server's store or the screen's finishing state shows the result.
 * SMS codes are read back from server.store() rather than written into the test. Registration
 * first sends a code the store did not issue and expects the screen to stay open, then retries on
 * the same screen with the issued code.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.utils.CacheHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.citybus.CityBusStore;
import testing.App;
import testing.MultiAppTestRunner;

/** The account's forms against the stand-in server: register, reset the password, feedback. */
@RunWith(MultiAppTestRunner.class)
@App("citybus")
public class AccountTest extends ServerTest {

    /**
     * The Intent is built from the application context and the activity class; Flow.open sets the
     * screen up and idles the main looper once.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return Flow.open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Casts to EditText, so an id whose view is not an EditText throws ClassCastException.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Passes only once the most recent toast equals the text exactly; a matching toast that a
     * later one replaced does not count.
     */
    private static void toast(String text) throws InterruptedException {
        Flow.until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void register_smsCodeThenAccount_aWrongCodeIsRefused() throws Exception {
        ActivityController<RegisterMainActivity> screen = open(RegisterMainActivity.class);
        RegisterMainActivity register = screen.get();
        String mobile = "13900000001";
        type(register, R.id.edt_phone, mobile);
        register.findViewById(R.id.btn_sms).performClick();
        // The code reaches the store on another thread after btn_sms, so it is polled rather than
        // read at once.
        Flow.until("code sent", () -> server.store().smsCode(mobile) != null);

        // A code the store did not issue, so registration must be refused.
        type(register, R.id.edt_sms, "000000x");
        type(register, R.id.edt_pw, "abc123");
        // Ticked once here; the second attempt below relies on it staying ticked.
        register.findViewById(R.id.checkbox).performClick();
        register.findViewById(R.id.btn_register).performClick();
        // A total of more than one toast since the test started is taken as the sign that the
        // refusal arrived.
        Flow.until("refusal", () -> ShadowToast.shownToastCount() > 1);
        assertFalse(register.isFinishing());

        // Only the code field changes; the password and the ticked box carry over from the refused
        // attempt.
        type(register, R.id.edt_sms, server.store().smsCode(mobile));
        register.findViewById(R.id.btn_register).performClick();
        Flow.until("registered", register::isFinishing);
        // Success means the screen finished and a non-empty token is cached under "mResp_Token".
        assertFalse(TextUtils.isEmpty(CacheHelper.getInstance(register).getString("mResp_Token")));
        screen.pause().stop().destroy(); // the finished screen is gone: its code countdown stops
    }

    @Test
    public void dealPassword_smsCodeThenNewPassword() throws Exception {
        ActivityController<DealPwActivity> screen = open(DealPwActivity.class);
        DealPwActivity reset = screen.get();
        // SEED_MOBILE is the account the store already holds, so a reset has an account to act on.
        type(reset, R.id.edt_for_phone, CityBusStore.SEED_MOBILE);
        reset.findViewById(R.id.btn_for_sms).performClick();
        Flow.until("code sent", () -> server.store().smsCode(CityBusStore.SEED_MOBILE) != null);
        type(reset, R.id.edt_for_sms, server.store().smsCode(CityBusStore.SEED_MOBILE));
        type(reset, R.id.edt_for_resetpw, "xyz789");
        reset.findViewById(R.id.btn_for_okreset).performClick();
        // The screen finishing is the sign of success; the confirmation toast is checked after
        // that.
        Flow.until("reset", reset::isFinishing);
        toast("密码已重置");
        screen.pause().stop().destroy(); // the finished screen is gone: its code countdown stops
    }

    @Test
    public void feedback_isStored_andTheScreenCloses() throws Exception {
        // The controller is not kept, so this screen is never paused or destroyed.
        FeedBackActivity feedback = open(FeedBackActivity.class).get();
        type(feedback, R.id.edt_feedback, "车站太远");
        type(feedback, R.id.edt_feednum, CityBusStore.SEED_MOBILE);
        feedback.findViewById(R.id.btn_feedbackok).performClick();
        Flow.until("sent", feedback::isFinishing);
        // Exactly one feedback record, so one click must store one entry.
        assertEquals(1, server.store().feedbackCount());
    }
}
