/*
 * Displays one trade record that the list screen passes in as Intent string extras: amount, type,
 * card number, balance and time. Type "02" gets a recharge label and shows the invoice button,
 * which opens SendMailActivity, while the close button finishes the screen. The extras are read
 * once in initView, so the screen shows the values it was launched with.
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
import com.dalsavel.tsm.cst.citybus.utils.DateTimeUtil;
import com.dalsavel.tsm.cst.citybus.utils.LogUtils;

public class TradeDetailsActivity extends CldBaseActivity implements View.OnClickListener {

    /** 金额 */
    private TextView mTv_Amount;
    /** 充值方式 */
    private TextView mTv_ConsumeType;
    /**卡号*/
    private TextView mTv_CardNum;
    /**余额*/
    private TextView mTv_Balance;
    /**交易时间*/
    private TextView mTv_TradeTime;
    /**交易单号*/
    private TextView mTv_TradeNum;
    /**备注*/
    private TextView mTv_Remarks;
    /** 发票 */
    private Button mBtn_SendMail;
    /** 关闭 */
    private ImageButton mBtn_X;

    /**
     * Overrides the status bar colour the base activity asks for; this screen uses a transparent
     * colour resource.
     */
    @Override
    protected int getStatusColors(){
        return R.color.transparent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_trade_details);
        initView();
    }

    @Override
    public void receiveMsgPresenter(Message msg) {}


    /** 初始化界面  */
    private void initView() {
        // These keys must match the ones TradeRecordActivity puts in its item click: "cardno",
        // "balance", "Type" (capital T), "amount" and "time".
        Intent intent=getIntent();
        String cardno=intent.getStringExtra("cardno");
        String balance=intent.getStringExtra("balance");
        String type=intent.getStringExtra("Type");
        String amount=intent.getStringExtra("amount");
        String time=intent.getStringExtra("time");
        LogUtils.log("detail type ->"+type);

        mTv_Amount= (TextView) findViewById(R.id.tv_amount);
        // amount arrives raw and goes through DateTimeUtil.formatAmount, the same helper the list
        // rows use, so both screens show the amount the same way.
        mTv_Amount.setText(DateTimeUtil.formatAmount(amount));

        mTv_ConsumeType= (TextView) findViewById(R.id.tv_consumetype);
        // Only "02" sets a label; for any other type the view keeps the text from its layout.
        if (type.equals("02")){
            mTv_ConsumeType.setText("卡片充值");
        }
        
        mTv_CardNum= (TextView) findViewById(R.id.tv_cardnum);
        mTv_CardNum.setText(cardno);
        mTv_Balance= (TextView) findViewById(R.id.tv_yue);
        mTv_Balance.setText(balance);
        mTv_TradeTime= (TextView) findViewById(R.id.tv_tradingtime);
        mTv_TradeTime.setText(time) ;
        mTv_TradeNum= (TextView) findViewById(R.id.tv_tradenumber);

        mTv_Remarks= (TextView)findViewById(R.id.tv_remarks);
        
        mBtn_SendMail = (Button) findViewById(R.id.btn_billmail);
        mBtn_X        = (ImageButton) findViewById(R.id.btn_x);

        mBtn_SendMail.setOnClickListener(this);
        mBtn_X.setOnClickListener(this);
        
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
        // between recharge records and other records.
        if(type.equals("02")){
        	mBtn_SendMail.setVisibility(View.VISIBLE);
        }else{
        	mBtn_SendMail.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
    	Intent intent;
        switch (v.getId()) {
           case R.id.btn_billmail:
        	   intent = new Intent();
        	   intent.setClass(TradeDetailsActivity.this, SendMailActivity.class);
        	   startActivity(intent);
               break;
           case R.id.btn_x:
        	   finish();
        	   break;   
        }
    }
}
