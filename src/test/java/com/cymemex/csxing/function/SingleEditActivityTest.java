package com.cymemex.csxing.function;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.cymemex.csxing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;

/** Editing the name sends it to the stand-in server (PATCH /app/user). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class SingleEditActivityTest {
    private final ApiServer server = StandInServerApp.server;

    @Test
    public void savesTheNewNameOnTheServer() throws Exception {
        String userId = SignedIn.logIn(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleEditActivity.class)
                .putExtra("mTitle", "姓名").putExtra("mContent", "测试用户");
        SingleEditActivity activity = Robolectric.buildActivity(SingleEditActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("王五");
        activity.onForwardClick(null);
        SignedIn.await(activity::isFinishing);

        assertEquals("王五", server.store().getUser(userId).getAsJsonObject("userObj").get("name").getAsString());
    }
}
