package com.dalsavel.tsm.cst.citybus.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dalsavel.tsm.cst.citybus.frame.BasePresenter;
import com.dalsavel.tsm.cst.citybus.frame.IPresenter;
import com.dalsavel.tsm.cst.citybus.frame.IView;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.struct.NetWorkInfo;
import com.dalsavel.tsm.cst.citybus.struct.NetWorkType;
import com.dalsavel.tsm.cst.citybus.ui.RefundRecord;
import com.dalsavel.tsm.cst.citybus.utils.CacheHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.citybus.CityBusServer;
import standin.citybus.CityBusStore;
import testing.App;
import testing.MultiAppTestRunner;

/**
 * Screens' commands through the presenters to the stand-in city-bus server and back: request, reply
 * unpacked by SyncUnpackImpl, message to the view with the names the screens read.
 */
@RunWith(MultiAppTestRunner.class)
@App("citybus")
public class PresentersTest {

    private CityBusServer server;
    private final List<Bundle> received = new ArrayList<>();
    private final IView view = new IView() {
        @Override
        public void receiveMsgPresenter(Message msg) {
            received.add(new Bundle(msg.getData()));
        }
    };

    @Before
    public void startServer() throws Exception {
        server = CityBusServer.start();
        server.pointApps();
        CacheHelper.getInstance(RuntimeEnvironment.getApplication())
                .putString("mResp_PhoneNumber", CityBusStore.SEED_MOBILE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Message command(String name, String... keyValues) {
        Message msg = Message.obtain();
        msg.getData().putString(BasePresenter.UI_MSG_ID, name);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            msg.getData().putString(keyValues[i], keyValues[i + 1]);
        }
        return msg;
    }

    /** Delivers main-looper work until the view holds count messages (or 10 s pass); takes them. */
    private List<Bundle> await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && received.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("replies " + received, count, received.size());
        List<Bundle> replies = new ArrayList<>(received);
        received.clear();
        return replies;
    }

    private static String name(Bundle reply) {
        return reply.getString(BasePresenter.PRESENT_MSG_ID);
    }

    @Test
    public void register_smsCodeThenAccount_wrongCodeRefused_tokenKept() throws Exception {
        IPresenter presenter = PresenterManager.getPresenter(view, RegisterPresenter.class);
        String mobile = "13900000001";
        presenter.sendMsgPresenter(command("mRegister_UserInfo", "mobileNo", mobile));
        presenter.sendSyncMsgPresenter(command("1003"));
        Bundle sms = await(1).get(0);
        assertEquals("1003", name(sms));
        assertEquals("0", sms.getString("respStatus"));

        presenter.sendMsgPresenter(command("mRegister_Account", "vertifyCode", "000000x", "loginPwd", "abc123"));
        presenter.sendSyncMsgPresenter(command("1002"));
        Bundle refused = await(1).get(0);
        assertEquals("1002", name(refused));
        assertNotEquals("0", refused.getString("respStatus"));

        presenter.sendMsgPresenter(command("mRegister_Account",
                "vertifyCode", server.store().smsCode(mobile), "loginPwd", "abc123"));
        presenter.sendSyncMsgPresenter(command("1002"));
        Bundle registered = await(1).get(0);
        assertEquals("0", registered.getString("respStatus"));
        assertFalse(TextUtils.isEmpty(CacheHelper.getInstance(RuntimeEnvironment.getApplication()).getString("mResp_Token")));
    }

    @Test
    public void refunds_listShowsTheServersOrders_refundOfTheFailedOneIsAccepted_once() throws Exception {
        IPresenter presenter = PresenterManager.getPresenter(view, RefundPresenter.class);
        Message list = command("1007");
        list.getData().putInt("pageNum", 1);
        presenter.sendSyncMsgPresenter(list);
        Bundle page = await(1).get(0);
        assertEquals("1007", name(page));
        assertEquals("0", page.getString("respStatus"));
        ArrayList<RefundRecord> orders = page.getParcelableArrayList("tkList");
        RefundRecord refundable = null;
        for (RefundRecord order : orders) {
            assertEquals(CityBusStore.SEED_CARD, order.cardNumber);
            if ("1".equals(order.state)) {
                refundable = order;
            }
        }
        assertEquals("2000", refundable.amount);
        assertEquals("20240315181500", refundable.refundTime);

        Message refund = command("1026", "balance", refundable.amount,
                "serilNum", refundable.serialNumber, "mPayOrder", refundable.payOrder);
        presenter.sendSyncMsgPresenter(Message.obtain(refund));
        Bundle accepted = await(1).get(0);
        assertEquals("1026", name(accepted));
        assertEquals("0", accepted.getString("respStatus"));
        assertEquals("REFUNDING", server.store().orderState(refundable.serialNumber));
        presenter.sendSyncMsgPresenter(refund);
        assertNotEquals("0", await(1).get(0).getString("respStatus"));
    }

    @Test
    public void outlets_filterDictionariesAsTitleAndLevel_thenOutletsOfTheChosenDistrict() throws Exception {
        IPresenter presenter = PresenterManager.getPresenter(view, BannerPresenter.class);
        presenter.sendSyncMsgPresenter(command("loadNetWorkConfig"));
        NetWorkType district = null;
        for (Bundle reply : await(3)) {
            assertEquals("1031", name(reply));
            assertTrue(reply.getBoolean("success"));
            ArrayList<NetWorkType> data = reply.getParcelableArrayList("data");
            if ("network_address".equals(reply.getString("requestId"))) {
                district = data.get(1);
            }
        }
        assertEquals("鼓楼区", district.title);
        assertEquals(1, district.level);

        presenter.sendSyncMsgPresenter(command("loadNetWorkInfo", "NetworkAddressID", district.level + "",
                "NetworkTypeID", "0", "BusinessTypeID", "0"));
        Bundle outlets = await(1).get(0);
        assertEquals("1032", name(outlets));
        ArrayList<NetWorkInfo> found = outlets.getParcelableArrayList("data");
        assertEquals(2, found.size());
        for (NetWorkInfo outlet : found) {
            assertTrue(outlet.address, outlet.address.startsWith("鼓楼区"));
        }
    }
}
