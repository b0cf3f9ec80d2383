package com.cymemex.csxing.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.cymemex.csxing.R;
import com.cymemex.csxing.entity.request.SerializableMap;
import com.cymemex.csxing.util.AppPreferences;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testing.Screen;

/** ChangePwdActivity sends the codeId of its own SMS request as sid: password reset, and binding a WeChat login to a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class ChangePwdActivityTest {

    /**
     * Stops the server after each test and clears the shared static field that holds it.
     */
    @After
    public void stopServer() {
        StandInServerApp.server.stop();
        StandInServerApp.server = null;
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        confirmWithSmsCode(activity, "13800000000", "654321");

        assertTrue(activity.isFinishing());
    }

    @Test
    public void bindsAWeChatLoginToThePhoneAndClosesLogin() throws Exception {
        String phone = "13900000007";
        // Started first so the test can check that binding closes it as well.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Map<String, String> user = new HashMap<>();
        user.put("uid", "wx-open-1");
        user.put("name", "微信用户");
        user.put("gender", "男");
        SerializableMap bean = new SerializableMap();
        bean.setMap(user);
        // Type 11 matches the loginType used below to look up the WeChat user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePwdActivity.class)
                .putExtra("type", 11).putExtra("bean", bean);
        ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class, intent).setup().get();
        // With no password, only the phone and the code are typed on this path.
        confirmWithSmsCode(activity, phone, null);

        String userId = StandInServerApp.server.store().userId(phone);
        assertNotNull(userId);
        AppPreferences preferences = AppPreferences.getInstance(activity);
        // The login state is stored under ISLOGIN and the user id under the phone number plus
        // USERID.
        assertTrue(preferences.getBoolean("ISLOGIN"));
        assertEquals(userId, preferences.getString(phone + "USERID"));
        JsonObject wx = new JsonObject();
        wx.addProperty("openId", "wx-open-1");
        wx.addProperty("loginType", 11);
        // Validating the WeChat openId returns the same userid as the phone account, which shows
        // that the two are bound.
        assertEquals(userId, StandInServerApp.server.store().validate3rd(wx).getAsJsonObject("userObj").get("userid").getAsString());
        assertTrue(login.isFinishing());
    }

    /** Asks for an SMS code, types it (and the password when given) and confirms; waits until the screen closes. */
    private static void confirmWithSmsCode(ChangePwdActivity activity, String phone, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        // Once the code request is answered, the code the server issued for this phone is read
        // back and typed, so no code is hardcoded.
        activity.findViewById(R.id.tv_get_code).performClick();
        await(() -> !activity.findViewById(R.id.tv_get_code).isClickable()); // the reply came: the countdown runs
        ((EditText) activity.findViewById(R.id.et_code)).setText(StandInServerApp.server.smsCode(phone));
        if (password != null) {
            ((EditText) activity.findViewById(R.id.et_password)).setText(password);
            ((EditText) activity.findViewById(R.id.et_again_password)).setText(password);
        }
        activity.findViewById(R.id.btn_ok).performClick();
        await(activity::isFinishing);
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 s, then idles once more; a timeout returns quietly
     * and the caller's assertions report it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Screen.idle();
            Thread.sleep(25);
        }
        Screen.idle();
    }
}
