/*
 * Drives a transit-card recharge through a Bluetooth card reader. On creation it gets two
 * presenters from PresenterManager: mIPresenter receives scan, connect and listen messages, and
 * mIBlePresenter receives card-check and charge messages. It then checks the Bluetooth adapter and
 * asks for a device scan. Replies come back to receiveMsgPresenter, keyed by the "presenter to ui"
 * string, which maps each reply to an event number and reacts: pick a device, read the card, then
 * either verify the card and open RechargeThreeActivity (step 2) or send the charge request (step
 * 4). The step and charge parameters arrive through onNewIntent, and several boolean flags stop
 * repeated reads and charges.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.blecitycard.BleCityCompatible;
import com.dalsavel.tsm.blecitycard.blecard.BleBaseCityCard;
import com.dalsavel.tsm.blecitycard.blecard.BleCardManager;
import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.adapter.ScanDeviceListAdapter;
import com.dalsavel.tsm.cst.citybus.presenter.BlePresenter;
import com.dalsavel.tsm.cst.citybus.presenter.BlueCardPresenter;
import com.dalsavel.tsm.cst.citybus.frame.IPresenter;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.utils.DialogUtils;
import com.nci.tkb.btjar.bean.ScanDeviceBean;

public class BlueRechargeActivity extends CldBaseActivity implements View.OnClickListener {

    /**
     * Value put in the RECHARGE_TYPE extra when jumpChargeNext opens RechargeThreeActivity.
     */
    public static final String RECHARGE_DEVICE = "BLUE_DEVICE";

    private ImageButton mImbtnback;

    private ImageView mIvswitch;

    /**
     * While false, receiveMsgPresenter drops every message. onResume sets it, and onStop or a
     * failure screen opened by startRecharegeFailed clears it.
     */
    private boolean mRechagerStatus = true;

    /**
     * Guards sendChargeSyncMsgPresenter so only one charge request is sent. It is cleared after
     * sending and set again only by an unlisted charge status or a "1005" network error.
     */
    private boolean mRechargeFlag = true;

    /**
     * Lets the next init-success event read the card. It is cleared once card number and balance
     * are both read, on a card-check error, or after a failure screen. Reader errors, disconnects
     * and onResume set it again.
     */
    private boolean mIsReadCard = true;

    private IPresenter mIPresenter = null;

    private IPresenter mIBlePresenter = null;

    private TextView mTitle = null;

    private String mCardNum = null;

    private String mBlance = null;

    private TextView mTvReminder = null;

    private TextView mTvBleminder = null;

    private LinearLayout mLayoutTwo = null;

    private LinearLayout mLayoutFour = null;

    private String mAmount = "";

    private String mEncParam = "";

    private String mChannelType = "";

    private String mSerialNum = "";

    /**
     * Chooses the flow. 2 verifies the card and moves to RechargeThreeActivity. 4 sends the charge
     * request with the parameters below. It stays 2 when the intent has no "ChargeStep" extra.
     */
    private int mRechagerStep = 2;

    /**
     * Device picked from the scan result. It goes as the obj of the connect message, and its name
     * is shown once reading starts.
     */
    private ScanDeviceBean mBlueDevice = null;

    /**
     * Kept so onDestroy can cancel the repeating card animation started in initUI.
     */
    private ObjectAnimator mCardAnimator = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_recharge_two);
        mIPresenter = PresenterManager.getPresenter(this, BlueCardPresenter.class);
        ((BlueCardPresenter) mIPresenter).setActivity(this);
        mIBlePresenter = PresenterManager.getPresenter(BlueRechargeActivity.this, BlePresenter.class);
        ((BlePresenter) mIBlePresenter).setCardType("04");
        initPermission();
        // initUI must run before jugementBluetooth, which writes to mTvReminder and sends the scan
        // request through mIPresenter.
        initUI();
        jugementBluetooth();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animation repeats Integer.MAX_VALUE times, so it keeps running until it is cancelled
        // here.
        if (mCardAnimator != null) {
            mCardAnimator.cancel();
        }
        mIPresenter.onPresenterDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If this screen is already running, Android calls onNewIntent before onResume, so the new
        // step is already in place when onResume picks the layout. Missing string extras come back
        // as null.
        mRechagerStep = intent.getIntExtra("ChargeStep", 2);
        mAmount = intent.getStringExtra("amount");
        mEncParam = intent.getStringExtra("encParam");
        mChannelType = intent.getStringExtra("channelType");
        mSerialNum = intent.getStringExtra("serialNum");
    }

    private void initPermission() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags are set again each time the screen comes back, so presenter messages are
        // handled and the card is read again.
        mRechagerStatus = true;
        mIsReadCard = true;
        // Step 4 shows the four layout with the "tui" icon. Any other step shows the two layout
        // with the Bluetooth query icon.
        if (mRechagerStep == 4) {
            mLayoutTwo.setVisibility(View.GONE);
            mLayoutFour.setVisibility(View.VISIBLE);
            mIvswitch.setImageResource(R.mipmap.tui);
        } else {
            mLayoutTwo.setVisibility(View.VISIBLE);
            mLayoutFour.setVisibility(View.GONE);
            mIvswitch.setImageResource(R.mipmap.bluetoothquery);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Messages that arrive while the screen is not visible are ignored until onResume.
        mRechagerStatus = false;
    }

    // 初始化UI控件
    private void initUI() {
        mTitle = (TextView) findViewById(R.id.title);
        mLayoutFour = (LinearLayout) findViewById(R.id.ll_four);
        mLayoutTwo = (LinearLayout) findViewById(R.id.ll_two);
        mTvBleminder = (TextView) findViewById(R.id.ble_reminder);
        mTvReminder = (TextView) findViewById(R.id.tv_reminder);
        mIvswitch = (ImageView) findViewById(R.id.iv_switch);
        mImbtnback = (ImageButton) findViewById(R.id.imbtn_back);
        ImageView imCard = (ImageView) findViewById(R.id.iv_read_card_anim);
        ImageView mCard = (ImageView) findViewById(R.id.iv_card);
        mCard.setOnClickListener(this);
        mImbtnback.setOnClickListener(this);
        mIvswitch.setOnClickListener(this);
        mTitle.setText("读卡器充值");
        mIvswitch.setImageResource(R.mipmap.bluetoothquery);
        // The image slides from cx to 10 and back to cx. For example, starting at translation 0 it
        // moves 100 → 10 → 100 over 2200 ms, then restarts from the beginning.
        float cx = imCard.getTranslationX() + 100f;//控件在X轴移动的距离
        ObjectAnimator oap = ObjectAnimator.ofFloat(imCard, "translationX", cx, 10f, cx);
        oap.setDuration(2200);//动画执行的时间
        oap.setRepeatCount(Integer.MAX_VALUE);//设置动画重复的次数
        oap.setRepeatMode(ObjectAnimator.RESTART);//动画的重复模式
        oap.start();//开始执行
        mCardAnimator = oap;
    }

    /**
     * 判断蓝牙是否打开
     */
    private void jugementBluetooth() {
        //获取蓝牙
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth support, so the screen closes
        // before any scan is requested.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            // 判断是否打开蓝牙
            if (!mBluetoothAdapter.isEnabled()) {
                // Only the reminder text depends on whether Bluetooth is on. The scan request
                // below is sent in both cases.
                mTvReminder.setText(getResources().getString(R.string.ble_reminder2));
            } else {
                mTvReminder.setText(getResources().getString(R.string.ble_reminder));
            }
            Message toPMsg = getSendMessage("ui to presenter", "blue_devices_scan");
            mIPresenter.sendSyncMsgPresenter(toPMsg);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imbtn_back:
                finish();
                break;
            case R.id.iv_switch:
                // In step 2 the switch icon opens the system Bluetooth settings. In any other step
                // it opens RefundsActivity and closes this screen.
                if (mRechagerStep == 2) {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(BlueRechargeActivity.this, RefundsActivity.class));
                    finish();
                }
                break;
        }
    }

    @Override
    public void receiveMsgPresenter(Message message) {
        if (mRechagerStatus) {
            Bundle bundle = message.getData();
            // Keys that are not listed keep event_id at -1 and fall through to default, so they do
            // nothing.
            int event_id = -1;
            switch (bundle.getString("presenter to ui")) {
                case "blue_devices_scan_outtime":
                    event_id = 0;
                    break;
                case "blue_devices_list":
                    event_id = 1;
                    break;
                case "blue_devices_readcard":
                    event_id = 2;
                    break;
                case "blue_devices_init_sucess":
                    event_id = 3;
                    break;
                case "blue_devices_failed":
                    event_id = 4;
                    break;
                case "blue_devices_disconnect":
                    event_id = 5;
                    break;
                case "ver_check_grap_reocder":
                    event_id = 6;
                    break;
                case "charge_request":
                    event_id = 7;
                    break;
                case "1011":
                    event_id = 8;
                    break;
                case "1012":
                    event_id = 9;
                    break;
                case "ver_check_city_card_error":
                    event_id = 10;
                    break;
                case "request_net_exception":
                    event_id = 11;
                    break;
                default:
                    break;
            }
            switch (event_id) {
                case 0:// 蓝牙扫描超时
                    showDialog("超时", getResources().getString(R.string.charge_reminder15));
                    break;
                case 1:// 蓝牙扫描已找到设备列表
                    scanBlueDevicesDisplay(message);
                    break;
                case 2:// 开始读卡
                    // The connected name can only be shown if a device was picked in
                    // scanBlueDevicesDisplay.
                    if (mBlueDevice != null) {
                        mTvBleminder.setText(mBlueDevice.getDevice().getName() + "已连接");
                        mTvReminder.setText(getResources().getString(R.string.ble_reminder1));
                    }
                    break;
                case 3:// 蓝牙读卡器初始化成功
                    // Runs only while a read is allowed. A repeated init success after card number
                    // and balance are both read is ignored.
                    if (mIsReadCard) {
                        String strCard = "card_blance";
                        String cardNum = "card_num";
                        String[] jlist = new String[]{strCard, cardNum};
                        // 获取公交卡基本信息
                        BleBaseCityCard baseCityCard = BleCardManager.getBaseCityBleCard();
                        // Without a base card from BleCardManager, mCardNum and mBlance keep their
                        // earlier values.
                        if (baseCityCard != null) {
                            Bundle bundleBlue = getBleCardInfo(jlist);
                            String strblance = bundleBlue.getString(strCard);
                            mCardNum = bundleBlue.getString(cardNum);
                            // The raw "card_blance" string is turned into the displayed balance by
                            // the card object's getCardBalance.
                            mBlance = ((BleCityCompatible) baseCityCard).getCardBalance(strblance);
                        }
                        // Step 4 sends the charge right away. Step 2 first asks mIBlePresenter to
                        // check the city card, and later events continue the flow.
                        if (mRechagerStep == 4) {
                            sendChargeSyncMsgPresenter();
                            mTvReminder.setText(getResources().getString(R.string.ble_reminder3));
                        } else if (mRechagerStep == 2) {
                            Message toBPMsg = getSendMessage("ui to presenter", "ver_check_city_card");
                            mIBlePresenter.sendSyncMsgPresenter(toBPMsg);
                            mTvReminder.setText(getResources().getString(R.string.charge_reminder2));
                        }
                        // Reading is turned off only when both values came back. If either is
                        // null, the next init success reads the card again.
                        if (mCardNum != null && mBlance != null) {
                            mIsReadCard = false;
                        }
                    }
                    break;
                case 4:// 蓝牙读卡器初始化错误
                    // A reader init error makes the next init success read the card again.
                    mIsReadCard = true;
                    mTvReminder.setText(getResources().getString(R.string.charge_reminder6));
                    break;
                case 5:// 蓝牙连接断开
                    mIsReadCard = true;
                    mTvBleminder.setText("读卡器设备已断开！");
                    // After a disconnect a new scan is requested at once. Here the request uses
                    // sendMsgPresenter instead of the sync call made in jugementBluetooth.
                    Message toPM = getSendMessage("ui to presenter", "blue_devices_scan");
                    mIPresenter.sendMsgPresenter(toPM);
                    mTvReminder.setText(getResources().getString(R.string.ble_reminder));
                    break;
                case 6:// 灰记录校验返回
                    // After the record check, step 4 charges and step 2 moves on with the card
                    // data in this bundle.
                    if (mRechagerStep == 4) {
                        sendChargeSyncMsgPresenter();
                    } else if (mRechagerStep == 2) {
                        jumpChargeNext(bundle);
                    }
                    break;
                case 7:// 发起充值
                    // Status "0" opens the result screen with old balance, new balance and card
                    // number, then closes this screen. Other statuses open the failure screen.
                    String respStatus = bundle.getString("respStatus");
                    String respMsg = bundle.getString("respMsg");
                    DialogUtils.dismissProgress();
                    if ("0".equals(respStatus)) {
                        DialogUtils.dismissProgress();
                        Intent intent = new Intent(BlueRechargeActivity.this, RechargeResultActivity.class);
                        intent.putExtra("old_balance", bundle.getString("prebalance"));
                        intent.putExtra("new_balance", bundle.getString("balance"));
                        intent.putExtra("cardnum", bundle.getString("cardnum"));
                        startActivity(intent);
                        finish();
                    } else {
                        String msg = "";
                        // "3", "4" and "5" fall through to startRecharegeFailed below with the
                        // text chosen here; "3" passes empty text.
                        if ("3".equals(respStatus)) {
                            msg = "";
                        } else if ("5".equals(respStatus)) {
                            DialogUtils.dismissProgress();
                            msg = "交易过于频繁，请稍后重试!";
                        } else if ("4".equals(respStatus)) {
                            DialogUtils.dismissProgress();
                            mTvReminder.setText(getResources().getString(R.string.charge_reminder11));
                            msg = getResources().getString(R.string.charge_reminder11);
                        } else if ("8".equals(respStatus) || "9".equals(respStatus)) {
                            DialogUtils.dismissProgress();
                            // "8" and "9" show the server's respMsg. The break skips the second
                            // startRecharegeFailed call below.
                            startRecharegeFailed(bundle, respMsg);
                            break;
                        } else {
                            // Any other status allows both another charge and another read, then
                            // opens the failure screen with empty text.
                            mTvReminder.setText(getResources().getString(R.string.charge_reminder7));
                            mRechargeFlag = true;
                            mIsReadCard = true;
                        }
                        startRecharegeFailed(bundle, msg);
                    }
                    break;
                case 8:
                    // For "1011", status "0" moves on to the record check. Any other status shows
                    // a dialog whose confirm button closes the screen.
                    if (bundle.getString("respStatus").equals("0")) {
                        Message toBleMsg = getSendMessage("ui to presenter", "ver_check_grap_reocder");
                        mIBlePresenter.sendSyncMsgPresenter(toBleMsg);
                    } else {
                        mTvReminder.setText(getResources().getString(R.string.charge_reminder14));
                        showDialogReminder(getResources().getString(R.string.charge_reminder14));
                    }
                    break;
                case 9:
                    // For "1012", status "0" moves on to card verification. Any other status shows
                    // a closing dialog.
                    if (bundle.getString("respStatus").equals("0")) {
                        Message msg = getSendMessage("ui to presenter", "ver_check_card_vertify");
                        mIBlePresenter.sendSyncMsgPresenter(msg);
                    } else {
                        mTvReminder.setText(getResources().getString(R.string.charge_reminder13));
                        showDialogReminder(getResources().getString(R.string.charge_reminder13));
                    }
                    break;
                case 10:
                    // The check result text is shown in a dialog, and reading is turned off so
                    // later init-success events do nothing.
                    String checkresult = bundle.getString("checkresult");
                    showDialogReminder(checkresult);
                    mIsReadCard = false;
                    break;
                case 11:  // 网络请求异常
                    String requestid = bundle.getString("requestid");
                    // Network failures are handled by the request id that failed. Ids not listed
                    // here are ignored.
                    switch (requestid) {
                        case "1010":
                            // For "1010", step 4 still sends the charge. Step 2 asks
                            // mIBlePresenter for card info; this call returns a Bundle, and the
                            // flow continues only if that Bundle is not null.
                            if (mRechagerStep == 4) {
                                sendChargeSyncMsgPresenter();
                            } else if (mRechagerStep == 2) {
                                Message toBP = getSendMessage("ui to presenter", "ver_card_info");
                                Bundle b = (Bundle) mIBlePresenter.sendMsgPresenter(toBP);
                                if (b != null) {
                                    jumpChargeNext(b);
                                }
                            }
                            break;
                        case "1005":
                            mTvReminder.setText(getResources().getString(R.string.charge_reminder8));
                            mRechargeFlag = true;
                            // The charge flag is set again before the failure screen opens, so a
                            // later charge can be sent.
                            startRecharegeFailed(bundle, getResources().getString(R.string.charge_reminder8));
                            DialogUtils.dismissProgress();
                            break;
                        case "1012":
                        case "1011":
                            // For "1011" or "1012" in step 2, only the reminder changes and the
                            // card may be read again.
                            if (mRechagerStep == 2) {
                                mTvReminder.setText(getResources().getString(R.string.charge_reminder12));
                                mIsReadCard = true;
                            }
                            break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * 充值跳转到三步走开始
     *
     * @param bundle 蓝牙返回卡信息
     */
    private void jumpChargeNext(Bundle bundle) {
        // Reads the same "card_num" and "card_blance" keys as event 3. Here they come from the
        // given bundle, not from BleCardManager.
        mCardNum = bundle.getString("card_num");
        String strblance = bundle.getString("card_blance");
        // The result of getBleBaseCityCard is cast to BleCityCompatible to convert the raw balance
        // string.
        mBlance = ((BleCityCompatible) getBleBaseCityCard()).getCardBalance(strblance);
        // Both values must be non-empty. For example, card "123" with an empty balance shows the
        // reminder and does not open the next screen.
        if (mCardNum != null && mBlance != null && mCardNum.length() >= 1 && mBlance.length() >= 1) {
            Intent startNext = new Intent(this, RechargeThreeActivity.class);
            startNext.putExtra("CARD_NUM", mCardNum);
            startNext.putExtra("CARD_BALANCE", mBlance);
            // The raw balance string is sent as CARD_PREBALANCE, and the converted one as
            // CARD_BALANCE.
            startNext.putExtra("CARD_PREBALANCE", strblance);
            startNext.putExtra("RECHARGE_TYPE", RECHARGE_DEVICE);
            startActivity(startNext);
        } else {
            mTvReminder.setText(getResources().getString(R.string.charge_reminder10));
        }
    }

    /**
     * 设备扫描设备显示
     *
     * @param message 携带扫描到的设备列表
     */
    private void scanBlueDevicesDisplay(Message message) {
        // The message obj must be a ScanDeviceListAdapter. A null obj leaves the scan result
        // unused.
        if (message.obj != null) {
            final ScanDeviceListAdapter adapter = (ScanDeviceListAdapter) message.obj;
            // With more than one device the user picks one from a dialog, with the first item
            // selected at the start. Picking a device connects to it, and cancel closes the
            // screen.
            if (adapter.getCount() > 1) {
                // The dialog is built on the UI thread, whichever thread delivered the message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String[] item = adapter.getDeviceNames();
                        AlertDialog.Builder builder = new AlertDialog.Builder(BlueRechargeActivity.this);
                        builder.setTitle("选择设备").setIcon(android.R.drawable.arrow_down_float)
                                .setSingleChoiceItems(item, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mBlueDevice = adapter.getItem(which);
                                        Message toMsg = getSendMessage("ui to presenter", "blue_devices_connect");
                                        toMsg.obj = mBlueDevice;
                                        mIPresenter.sendMsgPresenter(toMsg);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                                .show();
                    }
                });
            } else if (adapter.getCount() == 1) {
                // A single device is connected without asking. A count of zero does nothing.
                mBlueDevice = adapter.getItem(0);
                Message toMsg = getSendMessage("ui to presenter", "blue_devices_connect");
                toMsg.obj = mBlueDevice;
                mIPresenter.sendMsgPresenter(toMsg);
            }
        }
    }

    /**
     * 发起充值请求
     */
    private void sendChargeSyncMsgPresenter() {
        // Returns while the flag is clear. For example, in step 4 an init success followed by a
        // record-check event sends only one charge request.
        if (!mRechargeFlag) {
            return;
        }
        // Listening is stopped and a progress dialog shown before the charge request goes out. The
        // charge parameters come from onNewIntent.
        Message toBlMsg = getSendMessage("ui to presenter", "blue_devices_stop_listen");
        mIPresenter.sendSyncMsgPresenter(toBlMsg);
        DialogUtils.showProgress(getResources().getString(R.string.card_reminder1));
        Message blMessage = getSendMessage("ui to presenter", "charge_request");
        Bundle bundleB = blMessage.getData();
        bundleB.putString("amount", mAmount);
        bundleB.putString("encParam", mEncParam);
        bundleB.putString("channelType", mChannelType);
        bundleB.putString("serialNum", mSerialNum);
        mIBlePresenter.sendSyncMsgPresenter(blMessage);
        // Cleared only after the request was sent, so the flag stays set if an earlier call
        // throws.
        mRechargeFlag = false;
    }

    /**
     * 显示失败窗口
     *
     * @param title 标题
     * @param text  内容
     */
    private void showDialog(final String title, final String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BlueRechargeActivity.this);
        builder.setMessage(text);
        builder.setTitle(title);
        // The dialog cannot be dismissed with back; the only way out is confirm, which closes the
        // screen.
        builder.setCancelable(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    /**
     * 显示提示窗口，确认后关闭页面
     *
     * @param text 提示内容
     */
    private void showDialogReminder(String text) {
        // This dialog can be cancelled by default, so leaving it with back keeps the screen open.
        // Only confirm closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(BlueRechargeActivity.this);
        builder.setMessage(text);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    /**
     * 发起充值失败
     *
     * @param bundle 充值返回数据
     * @param text   失败信息
     */
    private void startRecharegeFailed(Bundle bundle, String text) {
        // Listening is started again before the failure screen opens, reversing the stop sent by
        // sendChargeSyncMsgPresenter.
        Message toBlMsg = getSendMessage("ui to presenter", "blue_devices_start_listen");
        mIPresenter.sendSyncMsgPresenter(toBlMsg);
        Intent intent = new Intent(BlueRechargeActivity.this, RechargeFailActivity.class);
        intent.putExtra("charge_balance", mAmount);
        intent.putExtra("fail_msg", text);
        intent.putExtra("cardnum", bundle.getString("cardnum"));
        startActivity(intent);
        // This screen stays open but ignores all messages and reads until onResume sets both flags
        // again.
        mIsReadCard = false;
        mRechagerStatus = false;
    }
}
