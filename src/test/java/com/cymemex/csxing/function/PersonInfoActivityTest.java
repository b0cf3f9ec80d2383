package com.cymemex.csxing.function;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cymemex.csxing.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The profile page shows what the stand-in server holds for the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class PersonInfoActivityTest {

    @Test
    public void showsTheNameAndRemarkTheServerHolds() throws Exception {
        String userId = SignedIn.logIn(RuntimeEnvironment.getApplication());
        JsonObject update = new JsonObject();
        update.addProperty("userId", userId);
        update.addProperty("userName", "李四");
        update.addProperty("remark", "每天坐1路");
        StandInServerApp.server.store().updateUser(update);

        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        SignedIn.await(() -> "李四".equals(name.getText().toString()));
        assertEquals("李四", name.getText().toString());
        assertEquals("每天坐1路", ((TextView) activity.findViewById(R.id.tv_remark)).getText().toString());
    }
}
