package com.dalsavel.tsm.cst.citybus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;
import com.fenvator.cardnfc.CardIsoDepShadow;
import com.unionpay.uppay.PayActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.card.Device;
import standin.card.TransitCard;
import standin.citybus.CityBusStore;

/** Test side: a person's way through the city-bus screens under Robolectric. */
final class Flow {
    private Flow() {
    }

    /** Opens the screen with this Intent, as the system would. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Opens the next screen started (fails if none was); system requests without a component (permissions) are passed over. */
    static ActivityController<? extends Activity> follow(Activity from) throws ClassNotFoundException {
        Intent intent = started(from) ? shadowOf(from).getNextStartedActivity() : null;
        assertTrue("nothing started by " + from + ": " + intent, intent != null && intent.getComponent() != null);
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Whether a screen was started; drops the system requests without a component (permissions) before it. */
    private static boolean started(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
            intent = shadowOf(from).peekNextStartedActivity();
        }
        return intent != null;
    }

    /** Delivers main-looper work (server replies come from other threads) until the condition holds, at most 10 s. */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, condition.getAsBoolean());
    }

    /** Waits until {@code from} starts a screen, then opens it. */
    static ActivityController<? extends Activity> next(Activity from) throws Exception {
        until("a screen started by " + from, () -> started(from));
        return follow(from);
    }

    /** The city-bus hub as the host app starts it, with the seed account's login. */
    static Activity hub() {
        Intent launch = new Intent().setClassName(RuntimeEnvironment.getApplication(), CardRechargeActivity.class.getName())
                .putExtra("phoneNum", CityBusStore.SEED_MOBILE).putExtra("password", CityBusStore.SEED_PASSWORD);
        return open(CardRechargeActivity.class, launch).get();
    }

    /** The texts of a view and the views in it, joined by " | ". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String inner = texts(((ViewGroup) view).getChildAt(i));
            out.append(out.length() > 0 && inner.length() > 0 ? " | " : "").append(inner);
        }
        return out.toString();
    }

    /** The texts of each row a list shows. */
    static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** Bluetooth on, and a device in range holding the card: it answers the next scans. */
    static BluetoothDevice inRange(String name, int rssi, TransitCard card) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(String.format("00:11:22:33:44:%02X", -rssi));
        shadowOf(device).setName(name);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, rssi, 0L));
        Device.insert(Device.BLE, card);
        return device;
    }

    /** Holds the card to the phone while this screen is in front: the tag Intent the NFC dispatch delivers. */
    static void tap(ActivityController<? extends Activity> screen, TransitCard card) {
        screen.pause().newIntent(CardIsoDepShadow.tagIntent(card)).resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The recharge page (the server's web page in RechargeThree) calls the screen's JS bridge "android". */
    static void page(Activity three, String call, String... args) throws Exception {
        WebView web = (WebView) three.findViewById(R.id.wb_recharge);
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(call, types);
        method.setAccessible(true);
        method.invoke(bridge, (Object[]) args);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The last call the screen made into the page. */
    static String pageCall(Activity three) {
        return shadowOf((WebView) three.findViewById(R.id.wb_recharge)).getLastLoadedUrl();
    }

    /** The payment page asks UnionPay to pay order tn; returns the pay screen's request. */
    static ShadowActivity.IntentForResult pay(Activity three) throws Exception {
        page(three, "unionpay", "TN0001");
        ShadowActivity.IntentForResult request = shadowOf(three).getNextStartedActivityForResult();
        assertEquals(request.intent, shadowOf(three).getNextStartedActivity());
        assertEquals(PayActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    /** The page pays by UnionPay and the payment SDK answers "paid" (the one answer only a test gives); the page goes on. */
    static void paid(Activity three) throws Exception {
        ShadowActivity.IntentForResult request = pay(three);
        shadowOf(three).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("javascript:unionpayreturn(1)", pageCall(three));
    }
}
