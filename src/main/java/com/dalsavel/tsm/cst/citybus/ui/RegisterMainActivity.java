/*
 * Registration screen that collects a phone number, an SMS code and a password, and exchanges
 * messages with a RegisterPresenter. Each edit reruns afterTextChanged, which decides whether the
 * code and register buttons are enabled. The code button sends the phone number and a "1003"
 * request, then starts a Timer whose ticks reach mCountHandler on the UI thread to run a 60-step
 * countdown. The register button validates the password and agreement box, then sends code,
 * password and a "1002" request. Replies arrive in receiveMsgPresenter keyed by "presenter to ui":
 * a failed "1003" cancels the countdown, and a successful "1002" closes the screen.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.presenter.RegisterPresenter;
import com.dalsavel.tsm.cst.citybus.frame.IPresenter;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.utils.DialogUtils;
import com.dalsavel.tsm.cst.citybus.utils.PhoneNumberChecker;
import com.dalsavel.tsm.cst.citybus.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册账号界面
 *
 */
public class RegisterMainActivity extends CldBaseActivity implements TextWatcher, View.OnClickListener {

    private EditText mEdt_PhoneNum;//手机号
    private EditText mEdt_Sms;//验证码
    private Button mBtn_Register;//立即注册
    private Button mBtn_Sms;//获取验证码
    private ImageButton iMbtn_Back;//返回
    private EditText mEdt_Pw;//设置密码
    private CheckBox mCheckBox;//同意用户注册协议
    private Timer timer; // 定时器用来实现验证码重复发送功能
    /**
     * Shared by the handler and resetTimer; it reaches 0 only inside the handler, which then puts
     * it back to 60.
     */
    private int count = 60; // 至少等待的时间
    private TextView mTvRegisterProtocol;//注册协议
    private IPresenter mBasePresenter = null;
    private DialogUtils dialog;

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity;
     * Timer ticks run on a background thread and post here so that button text and state change on
     * the UI thread.
     */
    private Handler mCountHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int virificationTime = 0;
            switch (msg.what) {
            case 1001: // 每隔1秒发送一次验证码
                // The label shows the field count, which only this handler decrements; msg.obj is
                // the timer that posted the tick. At 0 the button is re-enabled, count goes back to
                // 60 and the timer stops.
                if (msg.obj != timer) {
                    break; // tick from a cancelled countdown
                }
                // The task is scheduled with zero delay, so the first tick arrives at once and
                // shows "59秒重发"; the 60th tick, about 59 seconds later, brings count to 0 and
                // re-enables the button.
                count--;
                virificationTime = count;
                if (virificationTime > 0) {
                    mBtn_Sms.setText(count + "秒重发");
                    mBtn_Sms.setEnabled(false);
                } else {
                    mBtn_Sms.setText("重发校验码");
                    mBtn_Sms.setEnabled(true);
                    count = 60;
                    // Sets timer to null, so afterTextChanged again controls the code button; any
                    // tick from this timer already queued is then dropped by the owner check.
                    resetTimer();
                }
                break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_main);
        // Reports an analytics event through Umeng's MobclickAgent each time the screen is
        // created.
        MobclickAgent.onEvent(this, "038");
        // Every request below goes through this one presenter, and its replies come back through
        // receiveMsgPresenter.
        mBasePresenter = PresenterManager.getPresenter(this,
                RegisterPresenter.class);
        initView();
    }

    private void initView() {
        mEdt_PhoneNum = (EditText) findViewById(R.id.edt_phone);
        mEdt_Sms = (EditText) findViewById(R.id.edt_sms);
        mBtn_Register = (Button) findViewById(R.id.btn_register);
        mBtn_Sms = (Button) findViewById(R.id.btn_sms);
        iMbtn_Back = (ImageButton) findViewById(R.id.imbtn_back);
        mEdt_Pw = (EditText) findViewById(R.id.edt_pw);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mTvRegisterProtocol = (TextView) findViewById(R.id.tv_registerprotocol);

        mBtn_Sms.setOnClickListener(this);
        // Both buttons start disabled; only afterTextChanged turns them on once the fields have
        // text.
        mBtn_Sms.setEnabled(false);
        mBtn_Register.setEnabled(false);
        mBtn_Register.setOnClickListener(this);
        iMbtn_Back.setOnClickListener(this);
        // One watcher serves all three fields, so every edit re-evaluates both buttons together.
        mEdt_PhoneNum.addTextChangedListener(this);
        mEdt_Sms.addTextChangedListener(this);
        mEdt_Pw.addTextChangedListener(this);
        mTvRegisterProtocol.setOnClickListener(this);
    }

    /**
     * Runs for all three fields. The code button needs a phone number and no running countdown;
     * the register button needs phone, code and password all non-empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (timer != null) {
            // The countdown keeps the code button disabled until it ends.
        } else if (mEdt_PhoneNum.getText().toString().length() > 0) {
            mBtn_Sms.setEnabled(true);
            mBtn_Sms.setBackgroundResource(R.drawable.send_on);

        } else {
            mBtn_Sms.setEnabled(false);
            mBtn_Sms.setBackgroundResource(R.drawable.send_off);
        }
        // Emptiness is the only test here; the phone format and password rules are checked later
        // in checkPhoneNum and checkRegister.
        if (mEdt_PhoneNum.getText().toString().length() > 0
                && mEdt_Sms.getText().toString().length() > 0
                && mEdt_Pw.getText().toString().length() > 0) {
            mBtn_Register.setClickable(true);
            mBtn_Register.setEnabled(true);
            mBtn_Register.setBackgroundResource(R.drawable.send_on);
        } else {
            mBtn_Register.setClickable(false);
            mBtn_Register.setEnabled(false);
            mBtn_Register.setBackgroundResource(R.drawable.send_off);
        }
    }

    /**
     * Required by TextWatcher; all the work happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    // 设置定时秒数
    private void addSendSmsTimer() {
        // Cancels any earlier countdown first, so only one Timer ever decrements count and the
        // label cannot drop two seconds per tick.
        resetTimer();
        timer = new Timer();
        // Held in a final local because the timer field is later reassigned or nulled; the handler
        // compares this reference with the current field to discard ticks from a cancelled timer.
        final Timer owner = timer;
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1001;
                msg.obj = owner;
                mCountHandler.sendMessage(msg);

            }
        };
        // Fires every 1000 ms with no initial delay; the Timer's own thread runs the task, which
        // only posts a message.
        timer.schedule(task, 0, 1000);

    }

    /**
     * 重置验证码倒计时
     */
    private void resetTimer() {
        // cancel stops future runs, but a message already posted may still arrive; nulling the
        // field makes the handler ignore it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Also resets the counter, so the next countdown starts from 60 even if this one was cut
        // short.
        count = 60;
    }

    /**
     * 校验手机号
     */
    private void checkPhoneNum() {
        // 校验手机号
        if (mEdt_PhoneNum.getText().toString().length() == 11
                && PhoneNumberChecker.isPhoneNumber(mEdt_PhoneNum.getText().toString())) {
            // A number passes only if it is exactly 11 characters and PhoneNumberChecker accepts
            // it; a 10-digit entry such as "1380013800" goes to the toast below, and then nothing
            // is sent and no countdown starts.
            LogUtils.log("  -- checkPhoneNum --");
            // The phone number travels in its own "mRegister_UserInfo" message before the "1003"
            // request; the later account message carries only the code and password.
            Message msg = getSendMessage(
                    "ui to presenter",
                    "mRegister_UserInfo");
            msg.getData().putString("mobileNo", mEdt_PhoneNum.getText().toString());
            mBasePresenter.sendMsgPresenter(msg);
            sendSms();// 向后台发送流请求
            // The countdown starts without waiting for the reply; a non-"0" "1003" reply cancels
            // it in receiveMsgPresenter.
            addSendSmsTimer();
        } else {
            Toast.makeText(getApplicationContext(),
                    "请正确输入手机号", Toast.LENGTH_SHORT).show();
        }

    }

    // 获取验证码网络性请求
    private void sendSms() {
        Message msg = getSendMessage(
                "ui to presenter",
                "1003");
        mBasePresenter.sendSyncMsgPresenter(msg);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; the four ids are the ones wired in initView.
        if (v.getId() == R.id.btn_register) { // 注册
            checkRegister();
        } else if (v.getId() == R.id.btn_sms) { // 获取验证码
            checkPhoneNum();
            LogUtils.log("-- method   checkPhoneNum-- ");

        } else if (v.getId() == R.id.imbtn_back) { // 返回
            finish();
        } else if (v.getId() == R.id.tv_registerprotocol) {
            Intent intent = new Intent();
            intent.setClass(RegisterMainActivity.this,
                    RegistProtocolActivity.class);
            startActivity(intent);

        }
    }

    private void checkRegister() {
        String val = mEdt_Pw.getText().toString();
        // matches() must cover the whole string, so "123456" matches the digit pattern and
        // "abcdef" the letter pattern, while "abc123" matches neither and is accepted.
        Pattern pattern = Pattern.compile("[0-9]*");//全数字正则
        Matcher isNum = pattern.matcher(val);
        Pattern pattern2 = Pattern.compile("[a-zA-Z]*");//全字母正则
        Matcher isLetter = pattern2.matcher(val);
        // The checks run in order: all fields filled, agreement ticked, at least 6 characters, not
        // all digits, not all letters; the first failure shows its toast and stops.
        if (!mEdt_PhoneNum.getText().toString().equals("")
                && !mEdt_Sms.getText().toString().equals("")
                && !mEdt_Pw.getText().toString().equals("")) {
            if (mCheckBox.isChecked()) {
                if (mEdt_Pw.getText().length() < 6) {
                    Toast.makeText(getApplicationContext(),
                            "请输入6到10位数字加字母！", Toast.LENGTH_SHORT).show();
                } else if (isNum.matches()) {
                    Toast.makeText(getApplicationContext(),
                            "不能输入纯数字！", Toast.LENGTH_SHORT).show();
                } else if (isLetter.matches()) {
                    Toast.makeText(getApplicationContext(),
                            "不能输入纯字母！", Toast.LENGTH_SHORT).show();
                } else {
                    // The progress dialog stays open until the "1002" reply dismisses it in
                    // receiveMsgPresenter.
                    DialogUtils.showProgress("请稍后...");
                    register();// 注册
                }
            } else {
                Toast.makeText(getApplicationContext(), "未同意用户注册协议不能完成注册！", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "请正确填写！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 注册
     */
    private void register() {
        // Code and password go in the "mRegister_Account" message, which is sent before the "1002"
        // request.
        Message msg = getSendMessage("ui to presenter", "mRegister_Account");
        msg.getData().putString("vertifyCode", mEdt_Sms.getText().toString());
        msg.getData().putString("loginPwd", mEdt_Pw.getText().toString());
        mBasePresenter.sendMsgPresenter(msg);
        goRegister();
    }

    /**
     * 去注册
     */
    private void goRegister() {
        LogUtils.log("-- goRegister --");
        Message msg = getSendMessage("ui to presenter", "1002");
        mBasePresenter.sendSyncMsgPresenter(msg);
    }

    @Override
    public void receiveMsgPresenter(Message message) {
        String statusCode;
        String msg;
        Bundle bundle = message.getData();
        String uiAction = bundle.getString("presenter to ui");
        // A switch on a String throws NullPointerException when the bundle has no "presenter to
        // ui" value, so every reply must carry one.
        switch (uiAction) {
        case "1003":
            // 注册后台返回状态码
            statusCode = bundle.getString("respStatus");
            // 消息
            msg = bundle.getString("respMsg");
            // Only the status "0" counts as success; any other value, including null, takes the
            // failure branch.
            if ("0".equals(statusCode)) {
                Toast.makeText(getApplicationContext(), msg,
                        Toast.LENGTH_SHORT).show();
                LogUtils.log("--send sms success--");
            } else {
                // Cancels the countdown started in checkPhoneNum and restores the label, then
                // reruns afterTextChanged; with timer now null, the code button is enabled again
                // if the phone field has text.
                resetTimer();
                mBtn_Sms.setText("发送");
                afterTextChanged(mEdt_PhoneNum.getText());
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
                        .show();
                LogUtils.log("--send sms failed--");
            }
            break;
        case "1002":
            statusCode = bundle.getString("respStatus");
            msg = bundle.getString("respMsg");
            LogUtils.log("register statusCode ->" + statusCode);
            // On success the screen closes after the toast; on failure it stays open with the
            // fields intact, so the user can retry.
            if ("0".equals(statusCode)) {
                Toast.makeText(getApplicationContext(), msg,
                        Toast.LENGTH_LONG).show();
                DialogUtils.dismissProgress();
                finish();
            } else {
                Toast.makeText(getApplicationContext(), msg,
                        Toast.LENGTH_LONG).show();
                DialogUtils.dismissProgress();
            }

            break;

        default:
            break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the Timer so that no further ticks post to the handler after the activity is
        // gone.
        resetTimer();
    }

}
