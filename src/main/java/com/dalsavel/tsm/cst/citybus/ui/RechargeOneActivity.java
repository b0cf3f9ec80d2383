/*
 * Shows the top-up entry menu and routes each tapped row to a screen: the NFC row goes to
 * RechargeTwoActivity, the Bluetooth row to BlueRechargeActivity and the refund row to
 * RefundsActivity. The rl_actual_skip row only shows a toast. Every row except refund also logs a
 * MobclickAgent event. Each time the menu returns to the foreground it tears down the Bluetooth LE
 * service, and each time it stops it quits the base class's sync handler thread.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.ui.onlineaccount.BaseInterceptActivity;
import com.huichenghe.bleControl.Ble.BluetoothLeService;
import com.umeng.analytics.MobclickAgent;

public class RechargeOneActivity extends BaseInterceptActivity {

    private static final int REQUEST_CODE_PERMISSIONE = 3;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;

    private void init() {
        initTitleView();

        mTitle.setText("卡片充值");
        mIvSwitch.setVisibility(View.GONE);

        RelativeLayout rl_actual_skip = (RelativeLayout) findViewById(R.id.rl_actual_skip);
        RelativeLayout rl_nfc_skip = (RelativeLayout) findViewById(R.id.rl_nfc_skip);
        RelativeLayout rl_ble_skip = (RelativeLayout) findViewById(R.id.rl_ble_skip);
        RelativeLayout rl_refund_skip = (RelativeLayout) findViewById(R.id.rl_refund_skip);

        // All four rows share onClick, which dispatches by view id.
        rl_actual_skip.setOnClickListener(this);
        rl_nfc_skip.setOnClickListener(this);
        rl_ble_skip.setOnClickListener(this);
        rl_refund_skip.setOnClickListener(this);
    }

    /**
     * 从Intent获取账号信息并缓存
     */
    private void initIntentData() {
        Intent intent = getIntent();
        String account = intent.getStringExtra("nickname");
        String password = intent.getStringExtra("password");
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "账号异常，请重新登录！", Toast.LENGTH_SHORT).show();
            mCacheHelper.put("loginStatus", false);

        } else {
            if (!account.contains("59808071")) {
                account = "59808071" + account;
            }
            mCacheHelper.put("passwordkey", password);
            mCacheHelper.put("nicknamekey", account);
            mCacheHelper.put("loginStatus", true);
        }
    }

    private void initPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission(new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_PERMISSIONE);
        }
    }

    private boolean CheckNFC() {

        String nfcWarningMsg = "";

        //初始化工作
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

        if(mNfcAdapter == null) {
            nfcWarningMsg = "设备不支持NFC！";
        } else if(!mNfcAdapter.isEnabled())  {
            nfcWarningMsg = "请在系统设置中先启用NFC功能！";
        }  else {
            return true;
        }

        showToast(nfcWarningMsg);
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_one);

        /* 初始化Ui */
        init();
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rl_actual_skip:
                // This row opens nothing; it only shows the in-development toast and logs its
                // analytics event.
                Toast.makeText(RechargeOneActivity.this,"此功能正在加紧开发中...",Toast.LENGTH_SHORT).show();
                MobclickAgent.onEvent(RechargeOneActivity.this, "011");
                break;
            case R.id.rl_nfc_skip:
                MobclickAgent.onEvent(RechargeOneActivity.this, "042");
                // A new intent with no extras is used, so the NFC flow starts without any data
                // from this menu.
                intent = new Intent(RechargeOneActivity.this, RechargeTwoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_ble_skip:
                MobclickAgent.onEvent(RechargeOneActivity.this, "010");
                intent = new Intent(RechargeOneActivity.this, BlueRechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_refund_skip:
                intent = new Intent(RechargeOneActivity.this, RefundsActivity.class);
                startActivity(intent);
                break;
            case R.id.imbtn_back:
                finish();
                break;
        }
    }

    /**
     * Presenter replies are ignored, since nothing in this class sends a request.
     */
    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // If the singleton service instance exists, its connection is dropped and closed before
        // the service is stopped. This way, coming back to this menu, for example from the
        // Bluetooth top-up screen, leaves no live BLE link.
        if (BluetoothLeService.getInstance() != null) {
            BluetoothLeService.getInstance().disconnect();
            BluetoothLeService.getInstance().close(false);
        }

        // 关闭蓝牙后台服务
        Intent mcls = new Intent(getApplicationContext(), BluetoothLeService.class);
        // stopService runs even when no instance exists; Android treats stopping a service that is
        // not running as a no-op.
        stopService(mcls);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Quits the base class's sync handler thread each time the menu leaves the screen.
        quitSyncHandlerThread();
    }
}
