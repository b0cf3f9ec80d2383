/*
 * Account deletion by SMS code: the user requests a code for a phone number, then submits it to
 * delete the account. A successful code request starts ResendCodeTimer and keeps the returned
 * codeId, which deleteAccount sends with the typed code. Both requests are tied to
 * ActivityEvent.DESTROY, so they stop when the screen is destroyed. After a successful deletion
 * the stored login data is cleared, the main page opens, this screen closes and a
 * "refreshReceiver" broadcast is sent.
 */
package com.cymemex.csxing.function;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cymemex.csxing.R;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.extras.RouteBundleExtras;
import com.trello.rxlifecycle2.android.ActivityEvent;
import router.lib.page.nav.PageRouter;
import com.cymemex.csxing.api.ApiFactory;
import com.cymemex.csxing.base.BaseActivity;
import com.cymemex.csxing.callback.CodeSubscriber;
import com.cymemex.csxing.callback.DialogSubscriber;
import com.cymemex.csxing.entity.request.CodeRequest;
import com.cymemex.csxing.entity.request.UserDeleteRequest;
import com.cymemex.csxing.entity.response.CodeResponse;
import com.cymemex.csxing.util.StringUtils2;
import com.cymemex.csxing.util.UserUtils;
import com.cymemex.csxing.widget.MyEditText;
import com.cymemex.csxing.widget.SafeClickListener;

public class UserDeleteActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.et_phone)
    MyEditText mEtPhone;

    @BindView(R.id.et_code)
    MyEditText mEtCode;

    @BindView(R.id.btn_ok)
    Button mBtnOk;

    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;

    /**
     * Started on each successful code request and cancelled in onDestroy.
     */
    private ResendCodeTimer resendTimer = new ResendCodeTimer();
    private String codeId; // 获取验证码返回id

    /**
     * Set by UserDeleteActivityBundleInjector.b from the "uri" bundle key, as extras is from
     * "extras".
     */
    @Arg("uri")
    Uri uri;

    @Arg("extras")
    RouteBundleExtras extras;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_delete;
    }

    @Override
    protected void initViews() {
        // When logged in, the phone field holds the stored account and cannot be edited or
        // cleared, so codes go to that number.
        if(preferences.getBoolean("ISLOGIN")){
            mEtPhone.setText(userAccount);
            mEtPhone.setEnabled(false);
            mEtPhone.setClearVisible(false);
        }

        mTvGetCode.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Only a non-empty, well-formed number sends a request; anything else shows the
                // phone prompt.
                if (StringUtils2.isNotEmpty(mEtPhone.getText().toString()) &&
                        StringUtils2.isPhoneNumber(mEtPhone.getText().toString())) {
                    requestSmsCode();
                } else {
                    showToast(R.string.please_input_mobile_phone);
                }
            }
        });

        mBtnOk.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // 执行注销操作
                if (validateInput()) {
                    deleteAccount();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * 验证输入
     */
    private boolean validateInput() {
        // Checks run in order and the first failure wins: empty phone, malformed phone, empty
        // code. For example a valid number with no code sets please_input_verify_code, shows it
        // and returns false; msgId 0 means all passed.
        int msgId = 0;

        if (StringUtils2.isEmpty(mEtPhone.getText().toString())) {
            msgId = R.string.please_input_mobile_phone;
        } else if (!StringUtils2.isPhoneNumber(mEtPhone.getText().toString())) {
            msgId = R.string.please_input_correct_mobile_phone;
        } else if (StringUtils2.isEmpty(mEtCode.getText().toString())) {
            msgId = R.string.please_input_verify_code;
        }

        if (msgId != 0) {
            showToast(msgId);
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from touching mTvGetCode after destroy.
        resendTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onReturnClick(View v) {
        onBackPressed();
    }

    @Override
    public void onForwardClick(View v) {

    }

    /**
     * 获取验证码
     */
    private void requestSmsCode() {
        ApiFactory.createApi(context)
                .sendSmsCode(new CodeRequest(mEtPhone.getText().toString()))
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new CodeSubscriber(context) {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetworkError) throws Exception {
                        // Network failures show the no-connection text; all other failures show
                        // the generic system error.
                        int msgId = isNetworkError ? R.string.network_no_connect : R.string.error_system;
                        showToast(msgId);
                    }

                    @Override
                    protected void onSuccess(CodeResponse data) throws Exception {
                        // Only a reported success starts the countdown and stores codeId;
                        // otherwise just the server's message is shown.
                        if (data.isSucc()) {
                            resendTimer.start();
                            codeId = data.getCodeId(); // 保存验证码返回id
                        } else {
                            showToast(data.getMsg());
                        }
                    }
                });
    }

    /**
     * 注销用户
     */
    private void deleteAccount() {
        // Sends the account, the login user id with null turned into an empty string, the MAC
        // address text, the typed code and the codeId from the last successful code request.
        ApiFactory.createApi(context)
                .deleteUser(new UserDeleteRequest(userAccount,
                        StringUtils2.nullToEmpty(getLoginUserId()),
                        UserUtils.getInstance(context).getMacAddress().toString(),
                        mEtCode.getText().toString(),
                        codeId)
                )
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DialogSubscriber<String>(context) {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetworkError) throws Exception {
                        int msgId = isNetworkError ? R.string.network_no_connect : R.string.error_system;
                        showToast(msgId);
                    }

                    @Override
                    protected void onSuccess(String data) throws Exception {
                        // Login state and profile fields are cleared before navigating. The
                        // user-id key is built from the stored account, so an account "abc" clears
                        // key "abcUSERID".
                        preferences.saveBooleanSync("ISLOGIN", false);//登录状态
                        preferences.saveStringSync("SMCCURL", "");

                        preferences.saveString("USERNAME", "");
                        preferences.saveString("CREATETIME", "");
                        preferences.saveStringSync(preferences.getString("USERACCOUNT") + "USERID", "");

                        PageRouter.create("cymemex://page/main").open(context);
                        closeActivity();
                        sendBroadcast(new Intent("refreshReceiver"));

                        showToast("用户注销成功");
                    }
                });
    }

    /**
     * Runs 60 s in 1 s ticks, keeping the code button unclickable and counting down until onFinish
     * restores it.
     */
    class ResendCodeTimer extends CountDownTimer {

        public ResendCodeTimer() {
            super(60000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvGetCode.setClickable(false);
            // The cast binds before the division, so 59500 ms left shows as 59500 / 1000 = 59
            // seconds.
            mTvGetCode.setText(context.getResources().getString(R.string.retry_after) +
                    (int) millisUntilFinished / 1000 + getString(R.string._s));
        }

        @Override
        public void onFinish() {
            mTvGetCode.setText(getString(R.string.retry));
            mTvGetCode.setClickable(true);
        }
    }

}
