/*
 * Screen titled "补登充值" with two entries: the invoice button opens SendMailActivity and the
 * trading-record button opens TradeRecordActivity. The activity registers itself as click
 * listener, and onClick also finishes on imbtn_back. The back key finishes the screen as well.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.ui.onlineaccount.BaseInterceptActivity;

public class RechargeActualActivity extends BaseInterceptActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_actual);
        initUI();
    }

    private void initUI() {
        // Called before mTitle and mIvSwitch are used on the next lines.
        initTitleView();
        mTitle.setText("补登充值");
        mIvSwitch.setVisibility(View.GONE);
        Button bt_invoice = (Button) findViewById(R.id.bt_invoice);
        Button bt_trading_record = (Button) findViewById(R.id.bt_trading_record);
        bt_invoice.setOnClickListener(this);
        bt_trading_record.setOnClickListener(this);
    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.imbtn_back:
                finish();

                break;
            case R.id.bt_invoice:
                intent = new Intent(this, SendMailActivity.class);
                startActivity(intent);
                break;

            case R.id.bt_trading_record:
                intent = new Intent(this, TradeRecordActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity and consumes the event; every other key goes to the
        // base class.
        if (KeyEvent.KEYCODE_BACK == keyCode){
            finish();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
