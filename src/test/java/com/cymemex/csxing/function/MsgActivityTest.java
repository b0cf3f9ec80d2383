/*
 * Checks MsgActivity against the server's message store. The test logs in, opens the list and
 * waits both for the rows to show and for every message to read as read on the server. It then
 * confirms the appointment through its row's button and waits for the server's appointmentStatus
 * to change. A second test adds a reply message and follows its detail button to a news page. The
 * helpers query the server directly on each poll.
 */
package com.cymemex.csxing.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.cymemex.csxing.R;
import com.cymemex.csxing.base.AppConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;
import testing.Screen;

/** The message list comes from the stand-in server; confirming an appointment changes it there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class MsgActivityTest {
    /**
     * The title by which the appointment is found, both as a row on screen and as a record on the
     * server.
     */
    private static final String APPOINTMENT = "旅行班车预约";
    private final ApiServer server = StandInServerApp.server;

    @Test
    public void listsTheUsersMessagesMarksThemReadAndConfirmsAnAppointment() throws Exception {
        String userId = SignedIn.logIn(RuntimeEnvironment.getApplication());
        MsgActivity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
        // The wait covers both conditions, because the rows can show before the server has marked
        // the messages read.
        SignedIn.await(() -> Screen.visibleTexts(activity).contains(APPOINTMENT) && allRead(userId));
        assertTrue(Screen.visibleTexts(activity).contains("系统通知"));
        assertTrue(allRead(userId));

        View row = SignedIn.rowOf(activity.getWindow().getDecorView(), APPOINTMENT);
        // btn_arecy is the row's action button; on this row it confirms the appointment.
        row.findViewById(R.id.btn_arecy).performClick();
        // appointmentStatus becomes 1 once the server records the confirmation, and the row then
        // shows "已确认".
        SignedIn.await(() -> appointmentStatus(userId) == 1);
        assertEquals(1, appointmentStatus(userId));
        assertEquals("已确认", ((TextView) row.findViewById(R.id.msgstate)).getText().toString());
    }

    @Test
    public void aShortReplyIsListedAndItsDetailButtonOpensItsPage() throws Exception {
        String userId = SignedIn.logIn(RuntimeEnvironment.getApplication());
        // "n9" is what the detail page's address must carry as newsId.
        server.store().addMessage(userId, "留言回复", "您的留言已收到", "n9");
        MsgActivity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
        SignedIn.await(() -> Screen.visibleTexts(activity).contains("您的留言已收到"));

        View detail = SignedIn.rowOf(activity.getWindow().getDecorView(), "留言回复").findViewById(R.id.btn_arecy);
        // The detail button must be visible on a reply row before it is clicked.
        assertEquals(View.VISIBLE, detail.getVisibility());
        detail.performClick();
        String page = shadowOf(activity).getNextStartedActivity().getStringExtra("INTENT_DATA");
        assertTrue(page, page.startsWith(AppConfig.pagesUrl + "news/newsdetail.html?newsId=n9&"));
    }

    private JsonArray messages(String userId) {
        JsonObject request = new JsonObject();
        request.addProperty("userId", userId);
        // Asks the server for this user's messages and returns the list inside dataObj.
        return server.store().getMessages(request).getAsJsonObject("dataObj").getAsJsonArray("list");
    }

    private boolean allRead(String userId) {
        for (JsonElement m : messages(userId)) {
            // Only status "1" counts as read. An empty list counts as all read.
            if (!"1".equals(m.getAsJsonObject().get("status").getAsString())) return false;
        }
        return true;
    }

    private int appointmentStatus(String userId) {
        for (JsonElement m : messages(userId)) {
            if (APPOINTMENT.equals(m.getAsJsonObject().get("title").getAsString())) return m.getAsJsonObject().get("appointmentStatus").getAsInt();
        }
        // Returns -1 when no message has the appointment title, so the wait keeps polling instead
        // of failing at once.
        return -1;
    }
}
