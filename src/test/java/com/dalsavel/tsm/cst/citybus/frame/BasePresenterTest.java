/*
 * Starts a CityBusServer before each test, points the apps at it, and collects every Message a
 * presenter sends to the test IView. One test stops the server, sends a feedback request through
 * FeedBackPresenter, and expects a single NETWORK_EXCEPTION reply that echoes the request id, plus
 * the RESULT_ERROR toast. The other calls SyncUnpackImpl directly. With id 1005 it yields an
 * ApduResponse with the serial and the APDUs in order, while id 1006, or a body that is not JSON,
 * yields null.
 */
package com.dalsavel.tsm.cst.citybus.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.dalsavel.tsm.cst.citybus.presenter.FeedBackPresenter;
import com.dalsavel.tsm.cst.citybus.struct.ApduResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.citybus.CityBusServer;
import testing.App;
import testing.MultiAppTestRunner;

/**
 * The rules every city-bus screen rests on (a reply reaching the screen is shown by the screen tests in ui/):
 * a failed request reaches the view as request_net_exception, and replies are unpacked by request id.
 */
@RunWith(MultiAppTestRunner.class)
@App("citybus")
public class BasePresenterTest {

    private CityBusServer server;
    private final List<Message> received = new ArrayList<>();
    private final IView view = new IView() {
        @Override
        public void receiveMsgPresenter(Message msg) {
            // The copy keeps the data readable even if the sender recycles the original Message
            // after this call returns.
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            received.add(copy);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = CityBusServer.start();
        server.pointApps();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Delivers main-looper work until the view got a message (or 10 s pass). */
    private Message awaitReply() throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit; each round idles the main looper so that a
        // reply posted there gets delivered.
        for (int i = 0; i < 200 && received.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return received.isEmpty() ? null : received.get(0);
    }

    private void sendFeedback(IPresenter presenter) {
        Message msg = Message.obtain();
        // The reply must echo this 1024 back as requestid.
        msg.getData().putString(BasePresenter.UI_MSG_ID, "1024");
        msg.getData().putString("feedbackContent", "车站太远");
        msg.getData().putString("mobileNo", "13800000000");
        presenter.sendSyncMsgPresenter(msg);
    }

    @Test
    public void failedRequest_isANetworkExceptionToTheView_andABusyToast() throws Exception {
        // Stopping the server that was just started makes the request fail.
        server.stop();

        sendFeedback(PresenterManager.getPresenter(view, FeedBackPresenter.class));

        Message reply = awaitReply();
        assertNotNull("no reply", reply);
        assertEquals(BasePresenter.NETWORK_EXCEPTION, reply.getData().getString(BasePresenter.PRESENT_MSG_ID));
        assertEquals("1024", reply.getData().getString("requestid"));
        // Another idle runs the toast's posted work before showedToast is checked; a size of 1
        // shows the failure reached the view once.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(BasePresenter.RESULT_ERROR));
        assertEquals(1, received.size());
    }

    @Test
    public void unpack_choosesTheLayoutByRequestId_keepsApduOrder_unknownOrBadIsNull() {
        String json = "{\"respStatus\":\"0\",\"respMsg\":\"ok\",\"serial\":\"S1\","
                + "\"apduList\":[{\"apdu\":\"805000020B\"},{\"apdu\":\"805200000B\"}]}";
        ApduResponse reply = (ApduResponse) SyncUnpackImpl.getInstance().syncNetPerformUnpack(json, "1005", 0);
        assertEquals("S1", reply.serial);
        assertEquals(Arrays.asList("805000020B", "805200000B"), reply.apduList);

        assertNull(SyncUnpackImpl.getInstance().syncNetPerformUnpack(json, "1006", 0));
        assertNull(SyncUnpackImpl.getInstance().syncNetPerformUnpack("<html/>", "1005", 0));
    }
}
