package com.dalsavel.tsm.cst.citybus.presenter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.android.citylink.syncnetwork.core.SyncNetResult;
import com.dalsavel.tsm.blecitycard.blecard.BleCardManager;
import com.dalsavel.tsm.cst.citybus.adapter.ScanDeviceListAdapter;
import com.dalsavel.tsm.cst.citybus.frame.IView;
import com.nci.tkb.btjar.bean.ScanDeviceBean;

import java.util.ArrayList;

/**
 * The Bluetooth card reader: scans for readers ("blue_devices_scan" -> "blue_devices_list" or
 * "blue_devices_scan_outtime"), connects the chosen one ("blue_devices_connect" ->
 * "blue_devices_readcard", then "blue_devices_init_sucess" once a card answers or
 * "blue_devices_failed"), and from then on watches the reader: "blue_devices_init_sucess" again while a card
 * lies on it (paused by "blue_devices_stop_listen", resumed by "blue_devices_start_listen"), until
 * the reader is lost ("blue_devices_disconnect").
 */
public class BlueCardPresenter extends RequestPresenter {
    /** The reader's device entry in blecard_configuration. */
    public static final String READER_NAME = "NCI读卡器";
    private static final long SCAN_TIME = 8000;
    private static final long LISTEN_TIME = 2000;

    private Activity mActivity;
    private final ArrayList<ScanDeviceBean> mFound = new ArrayList<ScanDeviceBean>();
    private BluetoothLeScanner mScanner;
    private boolean mListening;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            synchronized (mFound) {
                for (ScanDeviceBean bean : mFound) {
                    if (bean.getDevice().getAddress().equals(device.getAddress())) {
                        return;
                    }
                }
                mFound.add(new ScanDeviceBean(device));
            }
        }
    };

    private final Runnable mScanEnd = new Runnable() {
        @Override
        public void run() {
            stopScan();
            ArrayList<ScanDeviceBean> found;
            synchronized (mFound) {
                found = new ArrayList<ScanDeviceBean>(mFound);
            }
            if (found.isEmpty()) {
                toView(getSendMessage(PRESENT_MSG_ID, "blue_devices_scan_outtime"));
            } else {
                Message msg = getSendMessage(PRESENT_MSG_ID, "blue_devices_list");
                msg.obj = new ScanDeviceListAdapter(mActivity != null ? mActivity : mContext, found);
                toView(msg);
            }
        }
    };

    private final Runnable mListen = new Runnable() {
        @Override
        public void run() {
            if (!mListening || mSyncHandler == null) {
                return;
            }
            if (!BleCardManager.isConnected()) { // Bluetooth off or the reader gone
                mListening = false;
                toView(getSendMessage(PRESENT_MSG_ID, "blue_devices_disconnect"));
                return;
            }
            // The screens take one read per visit (mIsReadCard), so a card left on the reader is told again.
            if (cardPresent()) {
                toView(getSendMessage(PRESENT_MSG_ID, "blue_devices_init_sucess"));
            }
            mSyncHandler.postDelayed(this, LISTEN_TIME);
        }
    };

    public BlueCardPresenter(Context context, IView view) {
        super(context, view);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /** The card-query screen hands itself over again each time its reader tab opens. */
    public void initBlueCard(Activity activity) {
        mActivity = activity;
    }

    @Override
    public Object sendMsgPresenter(Message msg) {
        handle(msg);
        return null;
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        handle(msg);
    }

    private void handle(Message msg) {
        String command = msg.getData().getString(UI_MSG_ID);
        if ("blue_devices_scan".equals(command)) {
            startScan();
        } else if ("blue_devices_connect".equals(command) && msg.obj instanceof ScanDeviceBean) {
            final BluetoothDevice device = ((ScanDeviceBean) msg.obj).getDevice();
            stopScan();
            toView(getSendMessage(PRESENT_MSG_ID, "blue_devices_readcard"));
            if (mSyncHandler != null) {
                mSyncHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BleCardManager.initBlueHelper(READER_NAME, device, null);
                        toView(getSendMessage(PRESENT_MSG_ID,
                                cardPresent() ? "blue_devices_init_sucess" : "blue_devices_failed"));
                        listen();
                    }
                });
            }
        } else if ("blue_devices_start_listen".equals(command)) {
            listen();
        } else if ("blue_devices_stop_listen".equals(command)) {
            mListening = false;
        }
    }

    /** Watches the connected reader for a card (see mListen). */
    private void listen() {
        mListening = true;
        if (mSyncHandler != null) {
            mSyncHandler.removeCallbacks(mListen);
            mSyncHandler.postDelayed(mListen, LISTEN_TIME);
        }
    }

    private boolean cardPresent() {
        return BleCardManager.getBaseCityBleCard() != null
                && !TextUtils.isEmpty(getBleCardInfo(new String[]{"card_num"}).getString("card_num"));
    }

    private void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || mSyncHandler == null) {
            toView(getSendMessage(PRESENT_MSG_ID, "blue_devices_scan_outtime"));
            return;
        }
        stopScan();
        synchronized (mFound) {
            mFound.clear();
        }
        mScanner = adapter.getBluetoothLeScanner();
        mScanner.startScan(mScanCallback);
        mSyncHandler.postDelayed(mScanEnd, SCAN_TIME);
    }

    private void stopScan() {
        if (mSyncHandler != null) {
            mSyncHandler.removeCallbacks(mScanEnd);
        }
        if (mScanner != null) {
            mScanner.stopScan(mScanCallback);
            mScanner = null;
        }
    }

    /** Leaving the reader: the scan and the card watch stop; the presenter stays usable. */
    @Override
    public void onPresenterDestroy() {
        stopScan();
        mListening = false;
    }

    /** Works the card only; it sends no server request. */
    @Override
    public void responseResultUI(SyncNetResult result) {
    }
}
