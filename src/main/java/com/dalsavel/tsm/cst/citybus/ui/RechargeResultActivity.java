/*
 * Shows the outcome of a successful top-up, using the balances and card number passed in the
 * intent and stamped with the device time at display. The invoice and trade-record buttons open
 * their screens. The hardware back key is swallowed, so the title back button handled in onClick
 * is the way out.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.ui.onlineaccount.BaseInterceptActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RechargeResultActivity extends BaseInterceptActivity {

    private TextView mTvPreBalance = null;
    private TextView mTvBalance = null;
    private TextView mTvCardNum = null;
    private TextView mTvTime = null;

    private String getCurrentTime() {
        // The pattern gives the date, three spaces, then 24-hour time. The time is read from the
        // device clock when the screen is built, not taken from the charge reply.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        // new Date()为获取当前系统时间
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    private void initUI() {
        initTitleView();
        mTvPreBalance = (TextView) findViewById(R.id.tv_result_prebalance);
        mTvBalance = (TextView) findViewById(R.id.tv_result_balance);
        mTvCardNum = (TextView) findViewById(R.id.tv_result_cardnum);
        mTvTime = (TextView) findViewById(R.id.tv_result_time);

        mTitle.setText("卡片充值");
        mIvSwitch.setVisibility(View.GONE);

        Button btInvoice = (Button) findViewById(R.id.bt_invoice);
        Button btTradingRecord = (Button) findViewById(R.id.bt_trading_record);

        btInvoice.setOnClickListener(this);
        btTradingRecord.setOnClickListener(this);

        Intent intent = getIntent();
        // The values are shown as the strings received, with no number formatting applied.
        String easyPaySuccess = intent.getStringExtra("new_balance"); // balance 交易后余额
        String preEasyPaySuccess = intent.getStringExtra("old_balance"); // prebalance 交易前余额
        String cardnum = intent.getStringExtra("cardnum");

        // Both null and the literal text "null" count as missing.
        if (cardnum == null || cardnum.equals("null")) {
            cardnum = "获取卡号失败";
        }

        if (easyPaySuccess == null || easyPaySuccess.equals("null")) {
            easyPaySuccess = "获取金额失败";
        }

        if (preEasyPaySuccess == null || preEasyPaySuccess.equals("null")) {
            preEasyPaySuccess = "获取金额失败";
        }

        // A missing value puts the failure text after the label in its place; for example, a null
        // cardnum gives "充值卡号 : 获取卡号失败".
        mTvPreBalance.setText("充前余额 : " + preEasyPaySuccess + "");
        mTvBalance.setText("当前余额 : " + easyPaySuccess + "");
        mTvCardNum.setText("充值卡号 : " + cardnum + "");
        mTvTime.setText("交易时间 : " + getCurrentTime());
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // Both buttons only choose the target here, and the shared startActivity after the
            // switch launches it.
            case R.id.bt_invoice:
                intent = new Intent(this, SendMailActivity.class);
                break;
            case R.id.bt_trading_record:
                intent = new Intent(this, TradeRecordActivity.class);
                break;
            // The back button and unknown ids return before startActivity, so it is never called
            // with a null intent.
            case R.id.imbtn_back:
                finish();
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_result);
        initUI();
    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the system does not finish the activity; all other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 屏蔽返回键
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
