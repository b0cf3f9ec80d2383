/*
 * Runs one bracelet recharge as soon as the screen opens. onCreate reads amount, encParam,
 * channelType and serialNum from the launching Intent into fields, then sendChargeSyncMsgPresenter
 * packs them into a "charge_request" message for the BlePresenter and shows a waiting dialog. The
 * presenter's reply comes back through receiveMsgPresenter, which opens RechargeResultActivity
 * when the status is "0" and RechargeFailActivity otherwise. A broadcast receiver lives from
 * onCreate to onDestroy and shows a reconnect toast on one bond-state change.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.presenter.BlePresenter;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.ui.onlineaccount.BaseInterceptActivity;
import com.dalsavel.tsm.cst.citybus.utils.DialogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BraceletRechargeResultActivity extends BaseInterceptActivity implements View.OnClickListener {
    /**
     * Charge parameters copied from the Intent by readChargeExtras and forwarded unchanged in the
     * request; any that the Intent lacks stay null.
     */
    private String mAmount;
    private String mEncParam;
    private String mChannelType;
    private String mSerialNum;
    /**
     * Fetched in onCreate before any request; it receives both the charge step and the request
     * message.
     */
    private BlePresenter mIBlePresenter;
    /**
     * Status text, set when the request starts and again for failure statuses that are not
     * specially handled.
     */
    private TextView mBraceletStates;
    private TextView mBraceletTime;

    /**
     * 初始化ui信息
     */
    private void initUi() {
        TextView mTitle = (TextView) findViewById(R.id.title);
        ImageButton mImgbtnBack = (ImageButton) findViewById(R.id.imbtn_back);
        ImageView mIvSwitch = findViewById(R.id.iv_switch);
        mBraceletStates = findViewById(R.id.tv_bracelet_states);
        mBraceletTime = findViewById(R.id.tv_bracelet_time);
        // Shows the time the screen was built in the device locale, e.g. 14:05:09; it is never
        // refreshed afterwards.
        DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String formatTime = df.format(new Date());
        mBraceletTime.setText(formatTime);
        mIvSwitch.setImageResource(R.mipmap.tui);
        mTitle.setText("手环充值");

        // Both buttons share onClick, which chooses the action by view id.
        mImgbtnBack.setOnClickListener(this);
        mIvSwitch.setOnClickListener(this);
    }

    /**
     * 注册与监听广播
     */
    private void registerReceiverForAllEvent() {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        intentFilter.addAction("device_connecte_and_notify_ok");
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentFilter.addAction("device_connecting_auto");
        // Four actions are registered, but only the bond-state action is acted on in onReceive.
        registerReceiver(myReceiver, intentFilter);
    }

    /**
     * 处理蓝牙广播，主要是收到蓝牙断开广播
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //蓝牙广播处理，收到蓝牙断开广播之后提示重连
            if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Defaults to -1 when the extra is missing, which falls into the return branch.
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                // Only bond state 10 shows the reconnect toast; every other value returns with no
                // effect.
                if (state == 10) {
                    Toast.makeText(BraceletRechargeResultActivity.this, "蓝牙连接断开请重新连接", Toast.LENGTH_SHORT).show();
                } else {
                    return;
                }
            }
        }
    };

    /**
     * 充值请求,将充值请求信息发送给presenter类
     */
    private void sendChargeSyncMsgPresenter() {
        // The same reminder text goes to the dialog and the status view; the dialog stays up until
        // receiveMsgPresenter dismisses it.
        DialogUtils.showDialog(getResources().getString(R.string.card_reminder1), this);
        mBraceletStates.setText(getResources().getString(R.string.card_reminder1));
        Message msgToPresenter = getSendMessage("ui to presenter", "charge_request");
        // The step is set on the presenter before the message is sent, so it is already in place
        // when the request is handled.
        mIBlePresenter.setChargeStep("03");
        // The extras go into the message's own data bundle, next to the command key set by
        // getSendMessage, so the presenter gets the command and its parameters together.
        Bundle bundle = msgToPresenter.getData();
        bundle.putString("amount", mAmount);
        bundle.putString("encParam", mEncParam);
        bundle.putString("channelType", mChannelType);
        bundle.putString("serialNum", mSerialNum);
        mIBlePresenter.sendSyncMsgPresenter(msgToPresenter);
    }

    /**
     * 跳转到充值失败界面
     */
    private void startRecharegeFailed(Bundle bundle, String str) {
        Intent intent = new Intent(this, RechargeFailActivity.class);
        intent.putExtra("charge_balance", mAmount);
        intent.putExtra("fail_msg", str);
        intent.putExtra("recharge_type", "bracelet_device");// 手环充值
        intent.putExtra("cardnum", bundle.getString("cardnum"));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbtn_back:
                finish();
                break;
            case R.id.iv_switch:
                // Finishing after opening the refund screen keeps back navigation from returning
                // here.
                startActivity(new Intent(BraceletRechargeResultActivity.this, RefundsActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bracelet_recharge_result);
        mIBlePresenter = (BlePresenter) PresenterManager.getPresenter(this, BlePresenter.class);
        initUi();
        registerReceiverForAllEvent();
        // The payment page's extras come with the starting Intent (onNewIntent runs from onCreate only when NFC is on).
        readChargeExtras(getIntent());
        // Must run after readChargeExtras, otherwise the request carries null parameters.
        sendChargeSyncMsgPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made in onCreate.
        unregisterReceiver(myReceiver);
    }

    @Override
    public void receiveMsgPresenter(Message message) {
        Bundle bundle = message.getData();
        int commandId = -1;
        // Turns the reply's command string into an id; only "charge_request" maps to 0, and any
        // other reply leaves -1 and is ignored.
        switch (bundle.getString("presenter to ui")) {
            case "charge_request":
                commandId = 0;
                break;
            default:
                break;
        }
        switch (commandId) {
            case 0:
                String respStatus = bundle.getString("respStatus");
                String respMsg = bundle.getString("respMsg");
                DialogUtils.dismissDialog();
                //如果成功获取到查询相应则进入成功充值页面
                if ("0".equals(respStatus)) {
                    DialogUtils.dismissDialog();
                    Intent intent = new Intent(BraceletRechargeResultActivity.this, RechargeResultActivity.class);
                    intent.putExtra("old_balance", bundle.getString("prebalance"));
                    intent.putExtra("new_balance", bundle.getString("balance"));
                    intent.putExtra("cardnum", bundle.getString("cardnum"));
                    startActivity(intent);
                    finish();
                } else {
                    // Status "5" replaces the message with a rate-limit text. Status "8" or "9"
                    // passes the server's respMsg on and returns early; e.g. status "9" with
                    // respMsg X gives fail_msg X. Any other status blanks the message and updates
                    // the status text.
                    if ("5".equals(respStatus)) {
                        DialogUtils.dismissDialog();
                        respMsg = "交易过于频繁，请稍后重试!";

                    } else if ("8".equals(respStatus) || "9".equals(respStatus)) {
                        DialogUtils.dismissDialog();
                        startRecharegeFailed(bundle, respMsg);
                        return;
                    } else {
                        mBraceletStates.setText(getResources().getString(R.string.charge_reminder7));
                        respMsg = "";
                    }
                    // Reached for "5" and unlisted statuses; unlike the success path, this screen
                    // is not finished.
                    startRecharegeFailed(bundle, respMsg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only refreshes the fields and does not resend the charge request.
        readChargeExtras(intent);
    }

    /**
     * Each missing extra becomes null.
     */
    private void readChargeExtras(Intent intent) {
        mAmount = intent.getStringExtra("amount");
        mEncParam = intent.getStringExtra("encParam");
        mChannelType = intent.getStringExtra("channelType");
        mSerialNum = intent.getStringExtra("serialNum");
    }
}
