package com.dalsavel.tsm.cst.citybus;

import android.app.Activity;
import android.app.Application;

import com.dalsavel.tsm.blecitycard.blecard.BleCardManager;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.fenvator.cardnfc.NFCCardManager;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.SoftReference;

/**
 * The city-bus card application: starts the presenter factory, the NFC and Bluetooth card
 * services and the analytics, and keeps the screen in front (set by CldBaseActivity.onResume)
 * for the dialogs that are shown without a Context.
 */
public class CLCApp extends Application {

    public static SoftReference<Activity> currentActivity = new SoftReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        PresenterManager.initPresenterManager(this);
        NFCCardManager.registNFCCard(this);
        // No city yet: the Bluetooth reader or wristband names it when it connects.
        BleCardManager.registBleCardServer(this, null);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
