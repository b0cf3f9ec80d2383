/*
 * Lets a user reset a login password through SMS verification. Typing a phone number enables the
 * send button, a valid number is sent to the presenter and starts a 60-second resend countdown,
 * and filling all three fields enables the reset button. Requests go to a DealPwPresenter from
 * PresenterManager as Message bundles tagged "ui to presenter". Replies return through
 * receiveMsgPresenter tagged "presenter to ui", with event "1003" for SMS and "1004" for reset. A
 * java.util.Timer posts tick 1001 each second to mCountHandler, which updates the button;
 * resetTimer must run before a new timer starts and when the activity is destroyed.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.presenter.DealPwPresenter;
import com.dalsavel.tsm.cst.citybus.frame.IPresenter;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.utils.DialogUtils;
import com.dalsavel.tsm.cst.citybus.utils.LogUtils;
import com.dalsavel.tsm.cst.citybus.utils.PhoneNumberChecker;

import java.util.Timer;
import java.util.TimerTask;

public class DealPwActivity extends CldBaseActivity implements TextWatcher,
        View.OnClickListener {
    private IPresenter mBasePresenter = null;

    private ImageButton mBtn_Back;// 标题栏的返回键
    private Button mBtn_Sms;// 发送短信按钮
    private EditText mEdt_PhoneNum;// 手机号
    private EditText mEdt_Sms;// 短信验证码
    private EditText mEdt_ResetPw;// 重置密码输入框
    private Button mBtn_OkReset;// 确定重置按钮

    /**
     * Holds the countdown timer; it is null until the first send, and each addSendSmsTimer call
     * cancels it and replaces it.
     */
    private Timer mTimer;// 定时器，短信验证码

    /**
     * Seconds left before the SMS button can be used again. The handler decrements it on each tick; it
     * goes back to 60 on reset or when the countdown reaches zero.
     */
    private int count = 60;// 默认倒计时60秒
    @SuppressLint("HandlerLeak")
    private Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                // The pre-decrement means the button never shows 60 and the last label shown is
                // "1秒重发".
                int co = --count;
                if (co > 0) {
                    mBtn_Sms.setText(count + "秒重发");
                    mBtn_Sms.setEnabled(false);
                } else {
                    mBtn_Sms.setText("重发校验码");
                    mBtn_Sms.setEnabled(true);
                    // Cancels the timer so no further ticks arrive after the button is re-enabled.
                    resetTimer();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_pw);
        mBasePresenter = PresenterManager
                .getPresenter(this, DealPwPresenter.class);
        initView();
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        String event_type = msg.getData().getString(
                "presenter to ui");
        Bundle bundle = msg.getData();
        String respStatus = "";
        String respMsg = "";

        // The event code selects the branch; codes other than "1003" and "1004" are ignored.
        switch (event_type) {
            case "1003": // 发送短信的返回
                respStatus = bundle.getString("respStatus");
                respMsg = bundle.getString("respMsg");
                // Only status "0" counts as success; any other value, including a missing one,
                // takes the failure branch because "0".equals tolerates null.
                if ("0".equals(respStatus)) {
                    Toast.makeText(getApplicationContext(), respMsg,
                            Toast.LENGTH_SHORT).show();
                    LogUtils.log("--send sms success--");
                } else {
                    // A failed send stops the countdown at once and restores the button to "发送",
                    // so the user can retry without waiting 60 seconds.
                    resetTimer();
                    mBtn_Sms.setText("发送");
                    mBtn_Sms.setEnabled(true);
                    Toast.makeText(getApplicationContext(), respMsg,
                            Toast.LENGTH_SHORT).show();
                    LogUtils.log("--send sms failed--");
                }
                break;
            case "1004":// 重置密码
                respStatus = bundle.getString("respStatus");
                respMsg = bundle.getString("respMsg");
                if ("0".equals(respStatus)) {
                    Toast.makeText(getApplicationContext(), respMsg,
                            Toast.LENGTH_SHORT).show();
                    // The loading dialog opened in onClick is dismissed in both branches, and the
                    // screen closes only on success.
                    DialogUtils.dismissLoading();
                    finish();
                } else {
                    DialogUtils.dismissLoading();
                    Toast.makeText(getApplicationContext(), respMsg,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        mBtn_Back = (ImageButton) findViewById(R.id.for_btn_back);
        mBtn_Sms = (Button) findViewById(R.id.btn_for_sms);
        mEdt_PhoneNum = (EditText) findViewById(R.id.edt_for_phone);
        mEdt_Sms = (EditText) findViewById(R.id.edt_for_sms);
        mEdt_ResetPw = (EditText) findViewById(R.id.edt_for_resetpw);
        mBtn_OkReset = (Button) findViewById(R.id.btn_for_okreset);
        // Both buttons start disabled, and afterTextChanged enables them once the fields have
        // content.
        mBtn_Sms.setEnabled(false);
        mBtn_OkReset.setEnabled(false);
        mBtn_Back.setOnClickListener(this);
        mBtn_Sms.setOnClickListener(this);
        mBtn_OkReset.setOnClickListener(this);
        mEdt_PhoneNum.addTextChangedListener(this);
        mEdt_Sms.addTextChangedListener(this);
        mEdt_ResetPw.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // All three fields share this watcher, so any edit recomputes both button states from the
        // current contents of every field.
        if (mEdt_PhoneNum.getText().toString().length() > 0) {
            mBtn_Sms.setEnabled(true);
            mBtn_Sms.setBackgroundResource(R.drawable.send_on);

        } else {
            mBtn_Sms.setEnabled(false);
            mBtn_Sms.setBackgroundResource(R.drawable.send_off);
        }
        // The reset button is enabled only when the phone, code and new-password fields are all
        // non-empty.
        if (mEdt_PhoneNum.getText().toString().length() > 0 && mEdt_Sms.getText().toString().length() > 0 && mEdt_ResetPw.getText().toString().length() > 0) {
            mBtn_OkReset.setClickable(true);
            mBtn_OkReset.setEnabled(true);
            mBtn_OkReset.setBackgroundResource(R.drawable.send_on);
        } else {
            mBtn_OkReset.setClickable(false);
            mBtn_OkReset.setEnabled(false);
            mBtn_OkReset.setBackgroundResource(R.drawable.send_off);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.for_btn_back:
            finish();
            break;
        case R.id.btn_for_sms:
            checkPhoneNum();
            break;
        case R.id.btn_for_okreset:
            DialogUtils.showLoading("请稍后...");
            checkReset();
            break;
        default:
            break;
        }
    }

    /**
     * 检查手机号码是否正确
     */
    private void checkPhoneNum() {
        // The number must be exactly 11 characters and pass PhoneNumberChecker.isPhoneNumber before
        // anything is sent.
        if (mEdt_PhoneNum.getText().toString().length() == 11
                && PhoneNumberChecker.isPhoneNumber(mEdt_PhoneNum.getText().toString())) {
            LogUtils.log("  -- checkPhoneNum --");
            // The phone number goes to the presenter first, under "mForgetPw_ForgetPwInfo", and
            // sendSms then issues the "1003" request. That order puts the number ahead of the SMS
            // request.
            Message sendsms_msg = getSendMessage("ui to presenter", "mForgetPw_ForgetPwInfo");
            sendsms_msg.getData().putString("mEdt_PhoneNum", mEdt_PhoneNum.getText().toString()); // 手机号
            mBasePresenter.sendMsgPresenter(sendsms_msg);
            sendSms(); // 发送短信
            // The countdown starts as soon as the request is sent, not when the reply arrives; a
            // failed "1003" reply stops it.
            addSendSmsTimer();
        } else {
            Toast.makeText(getApplicationContext(), "请正确输入手机号", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查验证码和密码输入框是否符合条件
     */
    private void checkReset() {
        LogUtils.log("-checkReset-");
        // Repeats the non-empty check that afterTextChanged applies, so an empty code or password
        // never reaches the presenter.
        if (!mEdt_Sms.getText().toString().equals("") && !mEdt_ResetPw.getText().toString().equals("")) {
            // The code and new password go out under "mForgetPw_ResetPwInfo" before resetPw issues
            // the "1004" request that triggers the reset.
            Message send_mail_msg = getSendMessage("ui to presenter", "mForgetPw_ResetPwInfo"); // 发送消息
            send_mail_msg.getData().putString("vertifyCode", mEdt_Sms.getText().toString()); // 验证码，短信验证码
            send_mail_msg.getData().putString("newLoginPwd", mEdt_ResetPw.getText().toString()); // 重置密码
            mBasePresenter.sendMsgPresenter(send_mail_msg); // 发送消息
            resetPw();
        } else {
            Toast.makeText(getApplicationContext(), "验证码或密码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 激活定时器
     */
    private void addSendSmsTimer() {
        // Cancels any earlier timer and sets count back to 60 first; without this, two timers
        // would tick and the count would fall twice per second.
        resetTimer();
        mTimer = new Timer();
        TimerTask mTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1001;
                mCountHandler.sendMessage(msg);
            }
        };
        // Starts at once and repeats every 1000 ms, giving one decrement per second.
        mTimer.schedule(mTask, 0, 1000);
    }

    private void resetTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Drops ticks already queued, so a stale tick cannot decrement the count that was just
        // reset.
        mCountHandler.removeMessages(1001);
        count = 60;
    }

    /**
     * 调用短信验证码接口
     */
    private void sendSms() {
        Message send_sms_msg = getSendMessage("ui to presenter", "1003"); // 发送消息
        mBasePresenter.sendSyncMsgPresenter(send_sms_msg); // 发送消息
    }

    /**
     * 调用重置密码接口
     */
    private void resetPw() {
        LogUtils.log("  -- resetPw --");
        Message resetpw_msg = getSendMessage("ui to presenter", "1004");
        mBasePresenter.sendSyncMsgPresenter(resetpw_msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no ticks are posted after the activity is gone.
        resetTimer();
    }

}
