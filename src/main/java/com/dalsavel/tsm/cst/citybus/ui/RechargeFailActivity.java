/*
 * Shows the outcome of a failed recharge from Intent extras: the failure message, the balance
 * before recharge, the card number, and the current device time as the transaction time. A card
 * number or balance that is null or the literal text "null" is replaced by a failure notice. When
 * recharge_type is "bracelet_device", the recharge button is hidden. Every button finishes the
 * screen, and bt_recharge first opens BraceletRechargeActivity for the bracelet type.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RechargeFailActivity extends CldBaseActivity implements
        View.OnClickListener {
    private ImageButton mBack; // 返回键
    private TextView mFailmsg; // 充值失败消息
    private TextView mResultprebalance; // 充值前金额
    private TextView mRechargenum; // 充值卡号
    private TextView mResulttime; // 交易时间
    private TextView mWaternum; // 交易流水号
    private Button mRecharge; // 圈存按钮
    private Button mRalloff; // 撤消交易
    //充值方式
    private String rechargeType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_fail);
        initUi();
    }

    private void initUi() {
        mBack = (ImageButton) findViewById(R.id.imbtn_back);
        mBack.setOnClickListener(this);
        mFailmsg = (TextView) findViewById(R.id.tv_fail_msg);
        mResultprebalance = (TextView) findViewById(R.id.tv_result_prebalance);
        mRechargenum = (TextView) findViewById(R.id.tv_recharge_num);
        mResulttime = (TextView) findViewById(R.id.tv_result_time);
        mWaternum = (TextView) findViewById(R.id.tv_water_num);
        mRecharge = (Button) findViewById(R.id.bt_recharge);
        mRecharge.setOnClickListener(this);
        mRalloff = (Button) findViewById(R.id.bt_calloff);
        mRalloff.setOnClickListener(this);
        Intent intent = getIntent();
        String prebalance = intent.getStringExtra("charge_balance"); // 充值前
        String rechargenum = intent.getStringExtra("cardnum"); // 充值卡cardnum
        String failmsg = intent.getStringExtra("fail_msg");
        //充值方式
        rechargeType = intent.getStringExtra("recharge_type");
        // The null check comes first, so a missing extra leaves the recharge button visible.
        if(rechargeType != null && rechargeType.equals("bracelet_device")){
            mRecharge.setVisibility(View.GONE);
        }
        // Both a missing extra and the string "null" count as missing, and the label then shows
        // the failure text.
        if (rechargenum == null || rechargenum.equals("null")) {
            rechargenum = "获取卡号失败";
        }
        if (prebalance == null || prebalance.equals("null")) {
            prebalance = "获取余额失败";
        }
        mFailmsg.setText(failmsg);
        mResultprebalance.setText("充前金额 : " + prebalance);
        mRechargenum.setText("充值卡号 : " + rechargenum);
        // The time shown is read when the screen opens; no transaction time is taken from the
        // Intent.
        mResulttime.setText("交易时间 : " + getCurrentTime());
    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    // 获取系统当前时间
    private String getCurrentTime() {
        // Built per call with the default locale and time zone; the pattern puts three spaces
        // between date and time, for example "2020-01-02   08:05:09".
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd   HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbtn_back:
                finish();
                break;
            case R.id.bt_recharge:
                // Only the bracelet type starts BraceletRechargeActivity; for any type this screen
                // then finishes.
                if(rechargeType != null && rechargeType.equals("bracelet_device")){
                    startActivity(new Intent(this,BraceletRechargeActivity.class));
                }
                finish();
                break;
            case R.id.bt_calloff:
                finish();
                break;
            default:
                break;
        }
    }
}
