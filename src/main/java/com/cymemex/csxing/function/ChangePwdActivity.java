/*
 * Screen that either resets an account password or, in third-party mode, binds a social login to a
 * phone number, both confirmed by an SMS code. initViews picks the mode: a logged-in user gets a
 * locked phone field, while a non-zero "type" extra hides the password rows and records
 * mLoginType. The code button requests an SMS, keeps the returned code id in mValidCode and locks
 * itself for a minute. OK runs validateInput and then submitPasswordReset or
 * submitThirdPartyRegister, and both send mValidCode with the typed code.
 */
package com.cymemex.csxing.function;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.extras.RouteBundleExtras;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cymemex.csxing.R;
import com.cymemex.csxing.callback.DialogSubscriber;
import com.cymemex.csxing.callback.CodeSubscriber;
import com.cymemex.csxing.callback.ThirdRegisterSubscriber;
import com.cymemex.csxing.api.ApiFactory;
import com.cymemex.csxing.base.BaseActivity;
import com.cymemex.csxing.entity.request.CodeRequest;
import com.cymemex.csxing.entity.request.PwdResetRequest;
import com.cymemex.csxing.entity.request.SerializableMap;
import com.cymemex.csxing.entity.request.ThirdRegisterRequest;
import com.cymemex.csxing.entity.response.CodeResponse;
import com.cymemex.csxing.entity.response.ThirdRegisterResponse;
import com.cymemex.csxing.service.WsService;
import com.cymemex.csxing.util.CoordinateConverter;
import com.cymemex.csxing.util.UserUtils;
import com.cymemex.csxing.util.LocationHelper;
import com.cymemex.csxing.util.ActivityStack;
import com.cymemex.csxing.util.StringUtils2;
import com.cymemex.csxing.widget.MyEditText;
import com.cymemex.csxing.widget.SafeClickListener;

import java.security.SecureRandom;
import java.util.Map;
import router.lib.page.nav.PageRouter;

public class ChangePwdActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_phone)
    MyEditText mEtPhone;
    @BindView(R.id.et_code)
    MyEditText mEtCode;
    @BindView(R.id.et_password)
    MyEditText mEtPassword;
    @BindView(R.id.et_again_password)
    MyEditText mEtAgainPassword;
    @BindView(R.id.btn_ok)
    Button mBtnOk;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R.id.pwd_layout)
    RelativeLayout mPwdLayout;
    @BindView(R.id.pwd_layout2)
    RelativeLayout mPwdLayout2;

    /**
     * Code id from the last successful SMS request; null until one succeeds, and sent as-is with
     * either submit request.
     */
    private String mValidCode;
    private GetCodeTimer mCodeTimer = new GetCodeTimer();
    /**
     * Zero means password reset; any non-zero value comes from the "type" extra and selects
     * third-party registration, with 11 routing the uid to the WeChat id field.
     */
    private int mLoginType;

    /**
     * 路由内容
     */
    @Arg("uri")
    Uri uri;
    /**
     * Filled together with uri from the bundle by ChangePwdActivityBundleInjector; passed with uri
     * to PageRouter.resume after registration, and unused when uri is null.
     */
    @Arg("extras")
    RouteBundleExtras extras;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void onCreate(Bundle saveIntanceState) {
        super.onCreate(saveIntanceState);
        // Binding runs after super.onCreate, so every bound id must already be in the window by
        // then, or the required-view lookups throw.
        ButterKnife.bind(this);
    }

    //初始化视图
    @Override
    protected void initViews() {

        // The logged-in branch wins even if a "type" extra is present, so mLoginType stays 0 and
        // the screen resets the password for the stored account.
        if (preferences.getBoolean("ISLOGIN")) {
            mEtPhone.setText(userAccount);
            mEtPhone.setEnabled(false);
            mEtPhone.setClearVisible(false);
        } else if (getIntent().getIntExtra("type", 0) != 0) {
            mLoginType = getIntent().getIntExtra("type", 0);
            mTvTitle.setText("第三方登录");
            // Hiding pwd_layout is what makes validateInput skip every password check.
            mPwdLayout.setVisibility(View.GONE);
            mPwdLayout2.setVisibility(View.GONE);
        }

        //获取验证码
        mTvGetCode.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Same non-empty and phone-format checks as validateInput, so a code is only
                // requested for a number that would pass them.
                if (StringUtils2.isNotEmpty(mEtPhone.getText().toString()) && StringUtils2.isPhoneNumber(mEtPhone.getText().toString())) {
                    requestVerifyCode();
                } else {
                    showToast(R.string.please_input_mobile_phone);
                }

            }
        });

        //确认修改
        mBtnOk.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {

                if (validateInput()) {
                    if (mLoginType != 0) {
                        submitThirdPartyRegister();
                    } else {
                        submitPasswordReset();
                    }
                }
            }
        });

    }

    /**
     * Checks the fields top to bottom and toasts only the first problem; with the password rows
     * hidden it accepts once phone and code pass. The length rule uses the trimmed password, e.g.
     * " ab12 " counts 4 and fails, while the match check compares the untrimmed text.
     */
    private boolean validateInput() {
        int errorResId = 0;
        if (StringUtils2.isEmpty(mEtPhone.getText().toString())) {
            errorResId = R.string.please_input_mobile_phone;
        } else if (!StringUtils2.isPhoneNumber(mEtPhone.getText().toString())) {
            errorResId = R.string.please_input_correct_mobile_phone;
        } else if (StringUtils2.isEmpty(mEtCode.getText().toString())) {
            errorResId = R.string.please_input_verify_code;
        } else if (mPwdLayout.getVisibility() == View.GONE) {
            return true;
        } else if (StringUtils2.isEmpty(mEtPassword.getText().toString())) {
            errorResId = R.string.please_input_password;
        } else if (mEtPassword.getText().toString().trim().length() < 6) {
            errorResId = R.string.six_numbers;
        } else if (StringUtils2.isEmpty(mEtAgainPassword.getText().toString())) {
            errorResId = R.string.please_input_reset_password;
        } else if (!mEtPassword.getText().toString().equals(mEtAgainPassword.getText().toString())) {
            errorResId = R.string.the_two_passwords_not_consistent;
        } else {
            return true;
        }

        showToast(errorResId);
        return false;
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        // Bound to DESTROY, so the callbacks stop once the activity is destroyed.
        ApiFactory.createApi(context).sendSmsCode(new CodeRequest(mEtPhone.getText().toString()))
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new CodeSubscriber(context) {
                    @Override
                    protected void onSuccess(CodeResponse response) throws Exception {
                        // Only a reply with succ true stores the code id and starts the countdown;
                        // a refused request leaves mValidCode unchanged and the button clickable.
                        if (response.isSucc()) {
                            mValidCode = response.getCodeId();
                            mCodeTimer.start();
                        } else {
                            showToast(response.getMsg());
                        }

                    }

                    @Override
                    protected void onFailure(Throwable throwable, boolean b) throws Exception {
                        showToast(b ? R.string.network_error : R.string.service_error);
                    }
                });
    }

    /**
     * 提交重置密码
     */
    private void submitPasswordReset() {
        // The location callback only passes the fix through CoordinateConverter.gcj02ToWgs84 and
        // stores the result in the inherited latitude and longitude; the reset request below is
        // sent without waiting for it and carries no coordinates.
        LocationHelper.locate((AMapLocation aMapLocation) -> {
            LatLng latLng = CoordinateConverter.gcj02ToWgs84(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            latitude = latLng.latitude;
            longitude = latLng.longitude;
            printLog(latitude + "," + longitude);
        });
        ApiFactory.createApi(context).resetPassword(new PwdResetRequest(mEtPhone.getText().toString(), mEtPassword.getText().toString(),
                mEtCode.getText().toString(), mValidCode))
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DialogSubscriber(context, false) {
                    @Override
                    protected void onSuccess(Object o) throws Exception {
                        showToast("密码修改成功");
                        // The new password is remembered only when REMEMBERPWD is set; otherwise
                        // the stored copy is cleared to an empty string.
                        preferences.saveStringSync("USERPASSWORD", preferences.getBoolean("REMEMBERPWD") ? mEtPassword.getText().toString() : "");
                        closeActivity();
                    }

                    @Override
                    protected void onFailure(Throwable throwable, boolean b) throws Exception {
                        showToast(b ? R.string.network_error : R.string.service_error);
                    }
                });
    }

    /**
     * 提交第三方登陆注册
     */
    private void submitThirdPartyRegister() {

        // Requires a SerializableMap extra "bean"; without it getMap is called on null and throws.
        Map<String, String> map = ((SerializableMap) getIntent().getSerializableExtra("bean")).getMap();
        String openId = map.get("uid");
        String weChatNick = map.get("name");
        // Only a gender exactly equal to "男" gives 0; any other value, including a missing one,
        // gives 1.
        int sex = "男".equals(map.get("gender")) ? 0 : 1;
        String headerImg = map.get("iconurl");
        // Exactly one of wechatId and thirdOpenId carries the uid: type 11 fills wechatId, and any
        // other non-zero type fills thirdOpenId.
        String wechatId = mLoginType == 11 ? openId : null;
        String thirdOpenId = mLoginType != 11 ? openId : null;
        // The random argument lies in [100000, 1000000) and keeps its fraction, e.g. nextDouble
        // 0.5 gives (4.5 + 1) * 100000 = 550000.0, sent as "550000.0". Latitude and longitude are
        // whatever the inherited fields hold, since this path requests no location.
        ApiFactory.createApi(context).thirdPartyRegister(
                new ThirdRegisterRequest(UserUtils.getInstance(context).getMacAddress().toString(), mEtPhone.getText().toString(),
                        String.valueOf((new SecureRandom().nextDouble() * 9 + 1) * 100000),
                        mEtCode.getText().toString(),
                        mValidCode, longitude, latitude, 0, wechatId, thirdOpenId, weChatNick, sex, headerImg))
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ThirdRegisterSubscriber(context) {
                    @Override
                    protected void onSuccess(ThirdRegisterResponse.UserObjBean userObjBean) throws Exception {
                            preferences.saveBooleanSync("ISLOGIN", true);
                            preferences.saveStringSync("USERACCOUNT", userObjBean.getAccount());
                            // Read back right after saving, so the user id key below is the
                            // account plus "USERID", e.g. "abc" becomes "abcUSERID".
                            String localAccount = preferences.getString("USERACCOUNT");
                            //记住密码勾选
                            preferences.saveBooleanSync("REMEMBERPWD", false);
                            preferences.saveStringSync("USERPASSWORD", "");
                            //设置登录密码
                            preferences.saveStringSync("USERPASSWORD2", userObjBean.getPassword());

                            String userId = userObjBean.getUserid();
                            preferences.saveStringSync(localAccount + "USERID", userId);
                            Intent intent = new Intent(context, WsService.class);
                            intent.putExtra("MACADDRESS", UserUtils.getInstance(context).getMacAddress().toString());
                            context.startService(intent);
                            ActivityStack.getInstance().finishActivityFromTop(2);

                            // With a saved route the original target page opens; without one the
                            // user id goes back to the caller with result code 1001. Either way
                            // this screen then finishes.
                            if (uri != null) {
                                printLog("恢复路由");
                                PageRouter.resume(uri, extras).open(getActivity());
                            } else {
                                printLog("回到首页");
                                Intent data = new Intent();
                                data.putExtra("INTENT_DATA", userId);
                                setResult(1001, data);
                            }
                            finish();

                    }

                    @Override
                    protected void onFailure(Throwable throwable, boolean b) throws Exception {
                        showToast(b ? R.string.network_error : R.string.service_error);
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no pending tick writes to mTvGetCode after the
        // screen is gone.
        mCodeTimer.cancel();
        super.onDestroy();
    }

    /**
     * 验证码获取时间
     */
    class GetCodeTimer extends CountDownTimer {

        public GetCodeTimer() {
            super(60000, 1000);
        }

        @Override
        public void onFinish() {
            mTvGetCode.setText(getString(R.string.retry));
            mTvGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button unclickable and shows the seconds left; the cast binds
            // before the division, so 59000 ms becomes 59000 / 1000 = 59.
            mTvGetCode.setClickable(false);
            mTvGetCode.setText(context.getResources().getString(R.string.retry_after)
                    + (int) millisUntilFinished / 1000 + getString(R.string._s));
        }

    }

    @Override
    public void onReturnClick(View v) {
        onBackPressed();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onForwardClick(View view) {
    }
}
