/*
 * Runs the last step of an NFC top-up. It shows a looping read-card animation, waits for a card,
 * sends a charge request to RechargePresenter2, and then opens a result or failure screen.
 * onCreate reads amount, encParam, channelType and serialNum from the launching intent, then sets
 * mCardListenFlag, so handler messages that arrive before that point are ignored. A new intent
 * that carries an IC tag triggers sendChargeSyncMsgPresenter. The presenter's reply comes back
 * through receiveMsgPresenter, which dismisses the progress dialog and picks the next screen from
 * respStatus.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.presenter.RechargePresenter2;
import com.dalsavel.tsm.cst.citybus.frame.IPresenter;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.ui.onlineaccount.BaseInterceptActivity;
import com.dalsavel.tsm.cst.citybus.utils.DialogUtils;
import com.dalsavel.tsm.cst.citybus.utils.LogUtils;
import com.fenvator.cardnfc.NFCCardManager;

public class RechargeFourActivity extends BaseInterceptActivity {

    private TextView mCardTv = null;
    private TextView mTvReminder = null;
    private TextView mTvChargeBalance = null;
    private String mAmount = "";
    private String mEncParam = "";
    private String mChannelType = "";
    private String mSerialNum = "";
    private IPresenter mIPresenter = null;

    /**
     * Gates onHandlerMessage. It stays false until onCreate has read the extras and fetched the
     * presenter, and it is set back to false after a successful charge so late card messages do
     * not update a finishing screen.
     */
    private boolean mCardListenFlag = false;

    /**
     * Kept so onDestroy can cancel the endless read-card animation.
     */
    private ObjectAnimator mReadAnim = null;

    private void initUI() {
        syncHandlerThread();

        ImageView iv_sweep = (ImageView) findViewById(R.id.iv_card);
        ImageView iv_anim = (ImageView) findViewById(R.id.iv_read_card_anim);

        initTitleView();
        mTitle.setText("NFC充值");
        mIvSwitch.setImageResource(R.mipmap.tui);

        iv_sweep.setOnClickListener(this);
        iv_sweep.setOnClickListener(this);

        // 读卡动画：从右移150的位置水平往返移动
        float translationX = iv_anim.getTranslationX() + 150;
        // The view slides from 150 px right of its current offset to an absolute offset of 10,
        // then back again. With a starting offset of 0, the path is 150 → 10 → 150 over each 5
        // second cycle.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_anim, "translationX", translationX, 10f, translationX);
        objectAnimator.setDuration(5 * 1000);
        // Integer.MAX_VALUE repeats keep it running for as long as the screen lives, and RESTART
        // replays the same out-and-back path on each cycle.
        objectAnimator.setRepeatCount(Integer.MAX_VALUE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
        mReadAnim = objectAnimator;

        mCardTv = (TextView) findViewById(R.id.tv_readCard);
        mTvReminder = ((TextView) findViewById(R.id.card_reminder));
        mTvChargeBalance = (TextView) findViewById(R.id.tv_charge_balance);
    }

    /**
     *  扣费接口
     */
    private void sendChargeSyncMsgPresenter() {
        // The dialog stays up until receiveMsgPresenter gets either a charge_request reply or a
        // request_net_exception reply for request id 1005, and dismisses it.
        DialogUtils.showDialog(this.getResources().getString(R.string.card_reminder1));
        // The four values are the intent extras read in onCreate, and mIPresenter is also set
        // there, so this depends on onCreate having run first.
        Message msg = getSendMessage("ui to presenter", "charge_request");
        Bundle bundle = msg.getData();
        bundle.putString("amount", mAmount); // 金额
        bundle.putString("encParam", mEncParam);
        bundle.putString("channelType", mChannelType);
        bundle.putString("serialNum", mSerialNum);
        mIPresenter.sendSyncMsgPresenter(msg);
    }

    /**
     * Opens the failure screen with the requested amount, the given message and the card number
     * taken from the presenter's reply bundle. It then finishes, so pressing back does not return
     * to this charge step.
     */
    private void startRecharegeFailed(Bundle bundle, String errorMsg) {
        Intent intent = new Intent(this, RechargeFailActivity.class);
        intent.putExtra("charge_balance",  mAmount);
        intent.putExtra("fail_msg",  errorMsg);
        intent.putExtra("cardnum", bundle.getString("cardnum"));
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // There is no break here. After opening the refund screen, control falls into the back
            // case and this screen finishes as well.
            case R.id.iv_switch:
                Intent intent = new Intent(this, RefundsActivity.class);
                startActivity(intent);
            case R.id.imbtn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_four);
        initUI();

        Intent intent = getIntent();
        mAmount = intent.getStringExtra("amount");
        mEncParam = intent.getStringExtra("encParam");
        mChannelType = intent.getStringExtra("channelType");
        mSerialNum = intent.getStringExtra("serialNum");
        mIPresenter = PresenterManager.getPresenter(this, RechargePresenter2.class);
        // Shows the amount with a leading plus sign; for example, an amount extra of "20" is shown
        // as "+20".
        mTvChargeBalance.setText("+" + mAmount);
        mCardListenFlag = true;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the endless animator so it no longer drives the view once the activity
        // is gone.
        if (mReadAnim != null) {
            mReadAnim.cancel();
            mReadAnim = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHandlerMessage(Message msg) {
        if (!mCardListenFlag) {
            return ;
        }
        switch (msg.what) {
            // Message 12 switches the prompt to the card-present texts, but only while
            // NFCCardManager still reports an IC tag. Message 11 does the reverse, and only when
            // no tag is reported, so a stale message cannot contradict the current card state.
            case 12:
                if (NFCCardManager.isNFCardIcTag()) {
                    mCardTv.setText(getResources().getString(R.string.card_reminder1));
                    mTvReminder.setText(getResources().getString(R.string.charge_reminder5));
                }
                return ;
            case 11:
                if (!NFCCardManager.isNFCardIcTag()) {
                    mCardTv.setText(getResources().getString(R.string.card_reminder));
                    mTvReminder.setText(getResources().getString(R.string.charge_reminder6));
                }
                return ;
        }
    }

    @Override
    protected void onSubNewIntent(Intent intent) {
        // A null intent or a missing IC tag only shows the tap-again prompt, and no charge is
        // sent.
        if ((intent == null) || (!NFCCardManager.isNFCardIcTag())) {
            mCardTv.setText(getResources().getString(R.string.card_reminder));
            mTvReminder.setText(getResources().getString(R.string.charge_reminder4));
            return ;
        }
        // With a tag present, the prompt switches to the reading texts and the charge request goes
        // out; each such intent sends another request.
        mCardTv.setText(getResources().getString(R.string.card_reminder1));
        mTvReminder.setText(getResources().getString(R.string.charge_reminder5));
        sendChargeSyncMsgPresenter();
    }


    @Override
    public void receiveMsgPresenter(Message msg) {
        LogUtils.debug("--receiveMsgPresenter--");
        Bundle bundle = msg.getData();
        // Replies are told apart by the "presenter to ui" key, and values other than the two cases
        // below do nothing.
        switch (bundle.getString("presenter to ui")) {

            //扣费接口
            case "charge_request":
                DialogUtils.dismissDialog();
                String respStatus = bundle.getString("respStatus");
                String respMsg = bundle.getString("respMsg");
                String defaultValue = "";

                // Status 0 means success. The pre- and post-charge balances and the card number
                // from the reply go to RechargeResultActivity, and listening stops before finish.
                if ("0".equals(respStatus)) {
                    Intent intent = new Intent(this, RechargeResultActivity.class);
                    //参数
                    intent.putExtra("old_balance", bundle.getString("prebalance"));
                    intent.putExtra("new_balance", bundle.getString("balance"));
                    intent.putExtra("cardnum", bundle.getString("cardnum"));
                    startActivity(intent);
                    mCardListenFlag = false;
                    finish();
                    return ;
                } else if ("3".equals(respStatus)) {
                    mCardTv.setText(this.getResources().getString(R.string.card_reminder3));
                    mTvReminder.setText(getResources().getString(R.string.charge_reminder9));
                } else if ("4".equals(respStatus)) {
                    defaultValue = this.getResources().getString(R.string.charge_reminder11);
                    mCardTv.setText(getResources().getString(R.string.card_reminder3));
                    mTvReminder.setText(defaultValue);
                } else if ("5".equals(respStatus)) {
                    defaultValue = "交易过于频繁，请稍后重试!";
                    mCardTv.setText(getResources().getString(R.string.card_reminder3));
                    mTvReminder.setText(defaultValue);
                } else {
                    // Statuses 8 and 9 show the server's respMsg and pass it on. They return early
                    // so the shared failure call below is not made a second time.
                    if ("8".equals(respStatus) || "9".equals(respStatus)) {
                        mCardTv.setText(getResources().getString(R.string.card_reminder3));
                        mTvReminder.setText(respMsg);
                        startRecharegeFailed(bundle, respMsg);
                        return ;
                    }
                    mCardTv.setText(getResources().getString(R.string.card_reminder3));
                    mTvReminder.setText(getResources().getString(R.string.charge_reminder7));
                }
                startRecharegeFailed(bundle, defaultValue);
                break;
            case "request_net_exception":
                // Only a network exception for request id 1005 is handled. For other ids the
                // dialog and the screen are left as they are.
                if (bundle.getString("requestid").equals("1005")) {
                    DialogUtils.dismissDialog();
                    defaultValue = getResources().getString(R.string.charge_reminder8);
                    mCardTv.setText(getResources().getString(R.string.card_reminder3));
                    mTvReminder.setText(defaultValue);
                    startRecharegeFailed(bundle, defaultValue);
                }
                break;
        }
    }
}
