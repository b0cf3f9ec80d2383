/*
 * Lets the user find a nearby Bluetooth bracelet, connect to it, read its card number and balance,
 * and hand them to RechargeThreeActivity. onCreate starts the scan and posts an 8-second timer on
 * mHandler. myDeviceListnenr gathers the devices found into mBraceletDevices until the timer stops
 * the scan and passes the list to scanBlueDevicesDisplay, which connects to the device or lets the
 * user pick one. A connection broadcast reaching myReceiver sends an init message to the
 * RechargePresenter. Its reply arrives in receiveMsgPresenter, which calls the BlePresenter, and
 * that presenter's reply leads to jumpChargeNext.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.blecitycard.BleCityCompatible;
import com.dalsavel.tsm.blecitycard.blecard.BleCardManager;
import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.adapter.BleDeviceAdapter;
import com.dalsavel.tsm.cst.citybus.presenter.BlePresenter;
import com.dalsavel.tsm.cst.citybus.presenter.RechargePresenter;
import com.dalsavel.tsm.cst.citybus.frame.BasePresenter;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.utils.DialogUtils;
import com.dalsavel.tsm.cst.citybus.widget.CustomDialog;
import com.huichenghe.bleControl.Ble.BleGattHelperListener;
import com.huichenghe.bleControl.Ble.BleScanUtils;
import com.huichenghe.bleControl.Ble.BluetoothLeService;
import com.huichenghe.bleControl.Ble.LocalDeviceEntity;
import com.huichenghe.bleControl.BleGattHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Screen for topping up a bracelet card; it gets presenter replies through receiveMsgPresenter and
 * handles its back and Bluetooth buttons through onClick.
 */
public class BraceletRechargeActivity extends CldBaseActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_PERMISSIONE = 3;
    private ImageButton mBnback;
    private TextView mTitle;
    private TextView mBraceletStates;
    private ImageView mSwitch;
    private TextView mBlebracelet;
    private ImageView mCard;
    private TextView mBraceletTime;
    /**
     * Raw list of LocalDeviceEntity. It stays null until the first scan callback, so at scan end
     * null means nothing was reported, while an empty list means every device found was filtered
     * out.
     */
    private ArrayList mBraceletDevices = null;
    private final int CLOSE_NOTE_NOT_CONNECT = 1;
    public static final String BRACELET_DEVICE = "bracelet_device";

    /**
     * The scan-stop and connect-timeout what codes share mHandler, so they must stay distinct.
     */
    private final int SCAN_DEVICES_STOP = 222;
    /**
     * Scan window in milliseconds; onCreate posts SCAN_DEVICES_STOP this long after starting the
     * scan.
     */
    private final int TIME_OUT = 8000;

    private Intent intent;

    private BasePresenter mPresenter;
    private BlePresenter mIBlePresenter;
    private String mCardNum;
    private String mBlance;
    private boolean isLogin;
    private ObjectAnimator mCardAnimator;

    /**
     * Runs on the main looper so the timeout branches can touch views and dialogs directly;
     * onDestroy removes all its pending messages.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CLOSE_NOTE_NOT_CONNECT:
                    // 连接超时后关闭对话框
                    DialogUtils.dismissProgressDialog();
                    // msg.obj is the device passed by bleBraceletConnected, so the toast appears
                    // only when that device still has no connection after 12 seconds.
                    if (!BluetoothLeService.getInstance().isDeviceConnected((LocalDeviceEntity) msg.obj)) {
                        Toast.makeText(BraceletRechargeActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Fires TIME_OUT ms after onCreate. It fires even when startScan returned early
                // because Bluetooth was off, so that case also ends in the no-device dialog.
                case SCAN_DEVICES_STOP:
                    // 停止scan
                    BleScanUtils bleScanUtilsInstance = BleScanUtils.getBleScanUtilsInstance(getApplicationContext());
                    bleScanUtilsInstance.stopScan();
                    DialogUtils.dismissProgressDialog();
                    // 给出查询结果
                    if (mBraceletDevices != null) {
                        BleDeviceAdapter bleDeviceAdapter = new BleDeviceAdapter(BraceletRechargeActivity.this, mBraceletDevices);
                        scanBlueDevicesDisplay(bleDeviceAdapter);
                    } else {
                        // 添加未查询到设备请打开手环
                        mBraceletStates.setText("未搜索到设备请打开手环重试");
                        // "确定" finishes the screen, while "取消" only closes the dialog and leaves
                        // the screen open with no new scan.
                        try {
                            final CustomDialog.CustomDialogBuilder customDialogBuilder =
                                    new CustomDialog.CustomDialogBuilder(BraceletRechargeActivity.this);
                            customDialogBuilder.setMessage("请尝试在运动MistepApp中解绑手环再进行搜索!");
                            customDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            BraceletRechargeActivity.this.finish();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            CustomDialog createDialog = customDialogBuilder.create();
                            createDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Scan callback set by startScan; each call can add one device and then re-sort the whole
     * list.
     */
    private BleScanUtils.OnDeviceScanFoundListener myDeviceListnenr = new BleScanUtils.OnDeviceScanFoundListener() {

        @Override
        public void onScanStateChange(boolean dialog) {
        }

        @Override
        public void OnDeviceFound(LocalDeviceEntity arg0) {

            String bluetooth = arg0.getName();
            // The list is created on the first callback, even if that device is then filtered out,
            // which gives the empty-list case seen at scan end.
            if (mBraceletDevices == null) {
                mBraceletDevices = new ArrayList<LocalDeviceEntity>();
            }
            // 过滤名称前缀为B7的设备
            if (bluetooth != null && bluetooth.contains("_")) {
                String[] split = bluetooth.split("_");
                String deviceType = split[0];

                // contains relies on LocalDeviceEntity equality, so a device reported again is
                // added only once.
                if (!deviceType.equals("B7") && !mBraceletDevices.contains(arg0)) {
                    mBraceletDevices.add(arg0);
                }

            } else if (!mBraceletDevices.contains(arg0)) {
                mBraceletDevices.add(arg0);
            }
            // 依据信号强度从大到小排序
            Collections.sort(mBraceletDevices, new Comparator() {

                public int compareByRssi(LocalDeviceEntity device1, LocalDeviceEntity device2) {

                    return new Integer(device2.getRssi()).compareTo(device1.getRssi());
                }

                @Override
                public int compare(Object object1, Object object2) {

                    return compareByRssi((LocalDeviceEntity) object1, (LocalDeviceEntity) object2);

                }
            });

        }

    };
    /**
     * Of the three actions registered in registerReceiverForAllEvent, only the
     * connected-and-notify action does anything here; the other two reach the empty default.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                // Broadcast after a connect started in bleBraceletConnected succeeds. It closes
                // the connecting dialog and starts the card read.
                case "device_connecte_and_notify_ok":
                    // 关闭对话框
                    DialogUtils.dismissProgressDialog();
                    mBraceletStates.setText("手环已连接");

                    // braceletName is cached before the connect call in both selection paths, so
                    // the cached name here is the device just chosen.
                    mBlebracelet.setText(mCacheHelper.get("braceletName") + "已连接");
                    DialogUtils.showProgressDialog("手环数据读取中",BraceletRechargeActivity.this);
                    // The card manager and the GATT helper callback are set up before the init
                    // message is sent, since the presenter's card read goes through the connected
                    // bracelet.
                    BleCardManager.initBlueHelper("合适手环", null, "2155");
                    BluetoothLeService instance = BluetoothLeService.getInstance();
                    // EmptyGattListener has empty methods, so the helper gets a listener whose
                    // callbacks do nothing on this screen.
                    instance.addCallback(BleGattHelper.getInstance(getApplicationContext(), new EmptyGattListener()));
                    // The answer comes back later through receiveMsgPresenter under the same name,
                    // "bracelet_deceive_init".
                    Message initMsg = getSendMessage("ui to presenter", "bracelet_deceive_init");
                    mPresenter.sendSyncMsgPresenter(initMsg);
                    break;

                default:

                    break;
            }

        }
    };

    /**
     * Caches login data from the launch intent. Both nickname and password must be non-empty,
     * otherwise loginStatus is stored as false and a toast asks the user to log in again.
     */
    private void initIntentData() {

        Intent intent = getIntent();
        String nickname = intent.getStringExtra("nickname");
        String password = intent.getStringExtra("password");

        if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(password)) {
            String bluNickName;
            // The prefix is added only when the nickname does not already contain it, so "abc"
            // becomes "59808071abc" and a nickname already holding the digits is kept as it is.
            if (nickname.contains("59808071")) {
                bluNickName = nickname;
            } else {
                bluNickName = "59808071" + nickname;
            }
            mCacheHelper.put("passwordkey", password);
            mCacheHelper.put("nicknamekey", bluNickName);
            mCacheHelper.put("loginStatus", true);
        } else {
            Toast.makeText(BraceletRechargeActivity.this, "账号异常，请重新登录！", Toast.LENGTH_SHORT).show();
            mCacheHelper.put("loginStatus", false);
        }
    }

    /**
     * From API 23 on, BLE scan results depend on the location permission at run time, so both
     * location permissions are requested with code 3 through the base class's requestPermission.
     */
    private void initPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String mPermissionList[] = new String[] {
                    "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"
            };
            requestPermission(mPermissionList, REQUEST_CODE_PERMISSIONE);
        }
    }

    private void initUi() {
        mTitle = (TextView) findViewById(R.id.title);
        mBnback = (ImageButton) findViewById(R.id.imbtn_back);
        mSwitch = (ImageView) findViewById(R.id.iv_switch);
        mBraceletStates = (TextView) findViewById(R.id.tv_bracelet_states);
        mBlebracelet = (TextView) findViewById(R.id.ble_bracelet);
        mCard = (ImageView) findViewById(R.id.iv_card);
        mBraceletTime = (TextView) findViewById(R.id.tv_bracelet_time);
        // The clock text is set once at creation and is not updated afterwards.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String format = sdf.format(new Date());
        mBraceletTime.setText(format);

        mSwitch.setImageResource(R.mipmap.bluetoothquery);
        mSwitch.setOnClickListener(this);


        mTitle.setText("手环充值");
        mBnback.setOnClickListener(this);
        // The card image slides from its current offset to 100 px and back every 4 seconds,
        // restarting without end until onDestroy cancels mCardAnimator.
        float x = mCard.getTranslationX();
        ObjectAnimator alphaOne = ObjectAnimator.ofFloat(mCard, "translationX", x, 100, x);
        alphaOne.setDuration(4000);
        alphaOne.setRepeatCount(Integer.MAX_VALUE);
        alphaOne.setRepeatMode(ValueAnimator.RESTART);
        alphaOne.start();
        mCardAnimator = alphaOne;


    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle data = msg.getData();
        String msgName = data.getString("presenter to ui");
        switch (msgName) {
            case "bracelet_deceive_init":
                String status = data.getString("STATE");
                // "1" means the bracelet init succeeded. The check is then sent to mIBlePresenter
                // after setting its card type to "03", and its reply arrives as
                // "ver_check_grap_reocder".
                if (status.equals("1")) {
                    String cardNum = data.getString("CARD_NUM");
                    String CardBlance = data.getString("CARD_BALANCE");
                    String PreBlance = data.getString("CARD_PREBALANCE");
                    Intent mIntent = new Intent(this, RechargeThreeActivity.class);
                    mIntent.putExtra("CARD_NUM", cardNum);
                    mIntent.putExtra("CARD_BALANCE", CardBlance);
                    mIntent.putExtra("CARD_PREBALANCE", PreBlance);
                    mIntent.putExtra("RECHARGE_TYPE", BRACELET_DEVICE);

                    Message message = getSendMessage("ui to presenter", "ver_check_grap_reocder");
                    mIBlePresenter.setCardType("03");
                    mIBlePresenter.sendSyncMsgPresenter(message);


                } else if (status.equals("0")) {
                    DialogUtils.dismissProgressDialog();
                    Toast.makeText(BraceletRechargeActivity.this, "手环信息读取失败,请稍后重试", Toast.LENGTH_SHORT).show();

                }

                break;
            case "ver_check_grap_reocder":
                jumpChargeNext(data);
                break;
            // Only request id 1010 is handled. Its card info is fetched synchronously, and a null
            // result ends the method with no UI change.
            case "request_net_exception":
                String requestId = data.getString("requestid");
                switch (requestId) {
                    case "1010":
                        Message message = getSendMessage("ui to presenter", "ver_card_info");
                        Object objPresenter = mIBlePresenter.sendMsgPresenter(message);
                        if (objPresenter == null) {
                            return;
                        }
                        Bundle mB = (Bundle) objPresenter;
                        jumpChargeNext(mB);
                        break;
                }
                break;
            default:
                break;
        }


    }

    /**
     * Reads "card_num" and "card_blance" from the bundle and converts the raw balance through the
     * city-card object's getCardBalance. The raw value is still passed on as CARD_PREBALANCE.
     */
    private void jumpChargeNext(Bundle bundle) {
        mCardNum = bundle.getString("card_num");
        String blance = bundle.getString("card_blance");
        BleCityCompatible bleBaseCityCard = (BleCityCompatible) getBleBaseCityCard();
        mBlance = bleBaseCityCard.getCardBalance(blance);
        // A missing or empty number or balance leaves the screen open with an error in
        // mBlebracelet instead of going to the next screen.
        if (mCardNum == null || mBlance == null || mCardNum.length() < 1 || mBlance.length() < 1) {
            String result = "读取手环信息失败,请退出重试";
            mBlebracelet.setText(result);
        } else {
            DialogUtils.dismissProgressDialog();
            Intent mIntent = new Intent(this, com.dalsavel.tsm.cst.citybus.ui.RechargeThreeActivity.class);
            mIntent.putExtra("CARD_NUM", mCardNum);
            mIntent.putExtra("CARD_BALANCE", mBlance);
            mIntent.putExtra("CARD_PREBALANCE", blance);

            mIntent.putExtra("RECHARGE_TYPE", BRACELET_DEVICE);
            startActivity(mIntent);
            // Finishing here means Back from RechargeThreeActivity does not return to this scan
            // screen.
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_bracelet);
        mPresenter = PresenterManager.getPresenter(this, RechargePresenter.class);
        mIBlePresenter = (BlePresenter) PresenterManager.getPresenter(this, BlePresenter.class);
        initUi();
        registerReceiverForAllEvent();
        intent = new Intent(getApplicationContext(), BluetoothLeService.class);

        if (BluetoothLeService.getInstance() == null) {
            startService(intent);
        }

        // Checks that the adapter exists and starts the scan; the SCAN_DEVICES_STOP timer is
        // posted right after this, even if the activity has started finishing here.
        jugementBluetooth();

        // 开启超时计时事件
        mHandler.sendEmptyMessageDelayed(SCAN_DEVICES_STOP, TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiverForAllEvent in onCreate; the receiver is registered only
        // there.
        unregisterReceiver(myReceiver);
        // Removes the pending scan-stop and connect-timeout messages so they cannot run against a
        // finished activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mCardAnimator != null) {
            mCardAnimator.cancel();
        }
        DialogUtils.dismissProgressDialog();
        // Stops a scan that may still be running if the screen closes within the 8-second window.
        BleScanUtils bleScanUtilsInstance = BleScanUtils.getBleScanUtilsInstance(getApplicationContext());
        bleScanUtilsInstance.stopScan();
    }

    /**
     * Picks the next step by adapter count: more than one device gives a chooser dialog, exactly
     * one connects at once, and zero shows the no-device dialog.
     */
    private void scanBlueDevicesDisplay(final BleDeviceAdapter devicesSearch) {
        if (devicesSearch != null && devicesSearch.getCount() > 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String[] strings = devicesSearch.getDeviceNames();
                    if (!isFinishing()) {
                        // Skips the dialog if the activity is already finishing, since showing a
                        // dialog on it would fail.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                BraceletRechargeActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                        AlertDialog dialog = builder
                                .setTitle("选择设备")
                                .setIcon(android.R.drawable.arrow_down_float)
                                .setSingleChoiceItems(strings, 0,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                                // The chosen index is looked up in mBraceletDevices,
                                                // the same list the adapter was built from, so names
                                                // and entries share one order.
                                                LocalDeviceEntity devicesSearch = (LocalDeviceEntity) mBraceletDevices
                                                        .get(which);
                                                // The name is cached before connecting because the
                                                // connected broadcast reads braceletName to label
                                                // the device.
                                                mCacheHelper.put("braceletName", devicesSearch.getName());
                                                bleBraceletConnected(devicesSearch);
                                                dialog.dismiss();
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                BraceletRechargeActivity.this.finish();
                                            }
                                        }).show();
                    }

                }
            });

        } else if (devicesSearch != null && devicesSearch.getCount() == 1) {
            // With one device it connects at once without asking; the name is cached after the
            // connect call.
            LocalDeviceEntity bleDeviceData = devicesSearch
                    .getItem(0);
            String name = bleDeviceData.getName();
            bleBraceletConnected(bleDeviceData);
            mCacheHelper.put("braceletName", name);

        } else {
            // 添加未查询到设备请打开手环
            mBraceletStates.setText("未搜索到设备请打开手环重试");
            final CustomDialog.CustomDialogBuilder customDialogBuilder =
                    new CustomDialog.CustomDialogBuilder(BraceletRechargeActivity.this);
            customDialogBuilder.setMessage("请尝试在'运动Mistep'app中解绑手环再进行搜索!");
            customDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BraceletRechargeActivity.this.finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            CustomDialog createDialog = customDialogBuilder.create();
            createDialog.show();

        }

    }

    private void startScan() {
        // Calls getDefaultAdapter twice, so a device without Bluetooth hardware gets the same
        // toast as Bluetooth turned off.
        if (BluetoothAdapter.getDefaultAdapter() == null || !(BluetoothAdapter.getDefaultAdapter().isEnabled())) {
            Toast.makeText(this, "蓝牙未打开,请点击右上角开关开启", Toast.LENGTH_LONG).show();
            return;

        } else {
            DialogUtils.showProgressDialog("正在搜索中",BraceletRechargeActivity.this);
            BleScanUtils bleScanUtilsInstance = BleScanUtils.getBleScanUtilsInstance(getApplicationContext());
            // The listener must be set before scanDevice, or early results would not reach
            // mBraceletDevices.
            bleScanUtilsInstance.setmOnDeviceScanFoundListener(myDeviceListnenr);
            BleScanUtils scanUtilsInstance = BleScanUtils.getBleScanUtilsInstance(getApplicationContext());

            scanUtilsInstance.scanDevice(null);

        }

    }

    /**
     * Listens for the service's connection action, Bluetooth on/off changes and the auto-connect
     * action. onReceive acts only on the first.
     */
    private void registerReceiverForAllEvent() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("device_connecte_and_notify_ok");
        mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mFilter.addAction("device_connecting_auto");
        registerReceiver(myReceiver, mFilter);
    }

    /**
     * Starts a connect only if the service instance exists, and arms a 12-second timeout that
     * carries the device so the handler can check its state.
     */
    private void bleBraceletConnected(LocalDeviceEntity devicesSearch) {
        if (BluetoothLeService.getInstance() != null) {
            //启动连接对话框

            DialogUtils.showProgress("设备连接中");
            BluetoothLeService.getInstance().connect(devicesSearch);
            Message message = mHandler.obtainMessage();
            message.what = CLOSE_NOTE_NOT_CONNECT;
            message.obj = devicesSearch;
            // Success is not confirmed here; the connected broadcast dismisses the dialog, and the
            // timeout only warns if the device is still disconnected.
            mHandler.sendMessageDelayed(message, 12000);
        } else {
            Toast.makeText(BraceletRechargeActivity.this,
                    "蓝牙未打开,请点击右上角开关开启", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With no Bluetooth adapter the activity finishes and returns before scanning.
     */
    private void jugementBluetooth() {

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The status text only reports whether Bluetooth is on. startScan, called next, makes its
        // own check and shows a toast when Bluetooth is off.
        if (!mBluetoothAdapter.isEnabled()) {
            mBraceletStates.setText(getResources().getString(R.string.ble_bracelet2));
        } else {
            mBraceletStates.setText(getResources().getString(R.string.ble_bracelet));

        }
        // 扫描设备
        startScan();


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imbtn_back:
                finish();
                break;

            // Opens the system Bluetooth settings and finishes this screen, so turning Bluetooth
            // on does not bring back this scan.
            case R.id.iv_switch:
                // 打开系统蓝牙设置
                Intent nit = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(nit);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Listener for BleGattHelper.getInstance with empty callbacks; device state and connection
     * events are handled through the broadcast in myReceiver instead.
     */
    class EmptyGattListener implements BleGattHelperListener{

        @Override
        public void onDeviceStateChangeUI(LocalDeviceEntity arg0, BluetoothGatt arg1, String arg2, byte[] arg3) {
        }

        @Override
        public void onDeviceConnectedChangeUI(LocalDeviceEntity arg0, boolean arg1, boolean arg2) {
        }

    }

}
