/*
 * Drives the login screen: a phone and password form guarded by a captcha, plus WeChat and QQ
 * sign-in through the UMeng share API. Password login takes two server steps. requestValidCode
 * checks the form and the captcha code, and on success login exchanges the returned user id for
 * the full profile. A failed check instead redraws the captcha from a code the server sends back.
 * Third-party sign-in runs from authListener to loginThirdParty, which either hands the platform
 * data to ChangePwdActivity or stores the session; successful logins write the same preference
 * keys and, when the host is LoginActivity, end in its finishLogin.
 */
package com.cymemex.csxing.function.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import router.lib.page.nav.PageRouter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps2d.model.LatLng;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.cymemex.csxing.R;
import com.cymemex.csxing.base.BaseFragment;
import com.cymemex.csxing.entity.request.Login3rdRequest;
import com.cymemex.csxing.entity.request.LoginRequest;
import com.cymemex.csxing.entity.request.SerializableMap;
import com.cymemex.csxing.entity.request.UserValidRequest;
import com.cymemex.csxing.entity.response.LoginResponse;
import com.cymemex.csxing.entity.response.ThirdLoginResponse;
import com.cymemex.csxing.entity.response.UserValidResponse;
import com.cymemex.csxing.function.ChangePwdActivity;
import com.cymemex.csxing.function.LoginActivity;
import com.cymemex.csxing.api.ApiFactory;
import com.cymemex.csxing.callback.LoginSubscriber;
import com.cymemex.csxing.callback.ResponseObserver;
import com.cymemex.csxing.callback.ThirdLoginSubscriber;
import com.cymemex.csxing.util.CaptchaGenerator;
import com.cymemex.csxing.util.CoordinateConverter;
import com.cymemex.csxing.util.DesDecrypter;
import com.cymemex.csxing.util.LocationHelper;
import com.cymemex.csxing.util.Md5Utils;
import com.cymemex.csxing.util.StringUtils2;
import com.cymemex.csxing.util.UserUtils;
import com.cymemex.csxing.widget.MyEditText;
import com.cymemex.csxing.widget.SafeClickListener;

import java.util.Map;

public class LoginFragment extends BaseFragment {


    @BindView(R.id.mEtPhone)
    MyEditText mEtPhone;
    @BindView(R.id.mEtPassword)
    MyEditText mEtPassword;
    @BindView(R.id.mTvForgetPassword)
    TextView mTvForgetPassword;
    @BindView(R.id.mBtnLogin)
    Button mBtnLogin;
    @BindView(R.id.mCheckRememberPwd)
    CheckBox mCheckRememberPwd;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the bound view
     * fields are only usable between those two calls.
     */
    Unbinder binder;
    @BindView(R.id.mEtCode)
    MyEditText mEtCode;
    @BindView(R.id.mImgCode)
    ImageView mImgCode;
    /**
     * Obtained in initView and used by onViewClicked to start platform authorization.
     */
    private UMShareAPI shareAPI;
    /**
     * Set to 11 for WeChat or 12 for QQ just before authorization starts; authListener passes it
     * on, and it is also sent to ChangePwdActivity as "type".
     */
    private int loginType;//第三方登录类型
    /**
     * Both stay 0.0 until the first location callback arrives, so a request sent before that
     * carries zero coordinates.
     */
    private double latitude2;
    private double longitude2;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * type 0 comes from the login button and type 1 from tapping the captcha image; both send the
     * code, phone, raw password and device MAC, and both handle the answer the same way except for
     * the failure toast.
     */
    private void requestValidCode(int type) {
        ApiFactory.createApi(context).validateUser(new UserValidRequest(type, mEtCode.getText().toString().trim(), mEtPhone.getText().toString(), mEtPassword.getText().toString(), UserUtils.getInstance(context).getMacAddress().toString()))
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResponseObserver(context, false) {
                    @Override
                    protected void onFailure(UserValidResponse response) throws Exception {
                        // The typed code is cleared on every failed check because a new captcha is
                        // drawn below.
                        mEtCode.setText("");
                        String responseJson = "validCode:" + new Gson().toJson(response);
                        // Tapping the image (type 1) refreshes the captcha silently; only the
                        // login button reports the server message.
                        if (type == 0)
                            showToast(response.getMsg());
                        String encryptedCode = "validCode:" + response.getUserObj().getValidCode();
                        // The server returns the captcha code 3DES-encrypted; it is decrypted and
                        // drawn here, and the login button later compares the typed code against
                        // CaptchaGenerator's current code.
                        String decodeCode = DesDecrypter.decrypt3Des(response.getUserObj().getValidCode(), "123456789012345678901234", "12345678");
                        mImgCode.setImageBitmap(CaptchaGenerator.getInstance().createCaptchaBitmap(decodeCode));
                    }

                    @Override
                    protected void handleError(Throwable e, boolean isNetWorkError) throws Exception {
                        showToast(isNetWorkError ? R.string.error_network : R.string.error_data);
                    }

                    @Override
                    protected void onSuccess(UserValidResponse response) throws Exception {
                        // An empty history id is turned into null, so login only forwards a real
                        // value.
                        String otherLoginHistoryId = response.getUserObj().getOtherLoginHistoryId();
                        if (StringUtils2.isEmpty(otherLoginHistoryId)) {
                            login(response.getUserObj().getUserId(), null);
                        } else {
                            login(response.getUserObj().getUserId(), otherLoginHistoryId);
                        }
                    }
                });
    }

    //第三方登录
    private void loginThirdParty(int loginType, Map<String, String> map) {
        // Sends the platform uid with the current coordinates and device MAC; the loginType
        // parameter is the field value handed over by authListener.
        ApiFactory.createApi(context).validateThirdPartyLogin(new Login3rdRequest(loginType, map.get("uid"), longitude2, latitude2, 0, UserUtils.getInstance(context).getMacAddress().toString()))
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ThirdLoginSubscriber(context) {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        dismissWaitDialog();
                        showToast(isNetWorkError ? R.string.error_network : R.string.error_data);
                    }

                    @Override
                    protected void onSuccess(ThirdLoginResponse.UserObjBean response) throws Exception {
                        //为空的话需要跳转到ChangePwdActivity
                        if (response == null) {
                            // The host must be a LoginActivity here, since it is cast without a
                            // check to copy its uri and extras; the raw platform map is wrapped in
                            // SerializableMap so it can travel in the Intent.
                            Intent intent = new Intent(context, ChangePwdActivity.class);
                            intent.putExtra("uri", ((LoginActivity) getActivity()).getUri());
                            intent.putExtra("extras", ((LoginActivity) getActivity()).getExtras());
                            // LoginFragment.this is needed because the parameter of the same name
                            // hides the field; both hold the same value when called from
                            // authListener.
                            intent.putExtra("type", LoginFragment.this.loginType);
                            SerializableMap map1 = new SerializableMap();
                            map1.setMap(map);
                            intent.putExtra("bean", map1);
                            startActivity(intent);
                        } else {
                            preferences.saveBoolean("ISLOGIN", true);
                            preferences.saveString("USERACCOUNT", response.getAccount());
                            // The account is read back from preferences so the per-account USERID
                            // key below is built from the stored value.
                            String accout = preferences.getString("USERACCOUNT");
                            // Third-party sessions never remember a password: the remember flag is
                            // turned off, the plain copy is blanked, and only the password from
                            // the response is kept under USERPASSWORD2.
                            preferences.saveBoolean("REMEMBERPWD", false);
                            preferences.saveString("USERPASSWORD", "");
                            preferences.saveString("USERPASSWORD2", response.getPassword());
                            String userid = response.getUserid();//获取唯一id
                            preferences.saveString(accout + "USERID", userid);
                            if (getActivity() instanceof LoginActivity) {
                                ((LoginActivity) getActivity()).finishLogin(userid, accout, "", "", response.getUsername());
                            }
                        }
                        // Runs after either branch and closes the dialog opened in onViewClicked.
                        dismissWaitDialog();
                    }
                });
    }

    /**
     * Checks run in order and only the first failure is shown: phone empty or malformed, then
     * password empty, then trimmed password under 6 characters. Emptiness is tested on the raw
     * text but length on the trimmed text, so six spaces pass the empty check, trim to length 0
     * and get password_length_error.
     */
    private boolean checkLoginInput() {
        int msg;
        if (StringUtils2.isEmpty(mEtPhone.getText().toString()) || !StringUtils2.isPhoneNumber(mEtPhone.getText().toString())) {//手机号为空或格式错误
            msg = R.string.tips_please_phone_error;
        } else if (StringUtils2.isEmpty(mEtPassword.getText().toString())) {//密码为空
            msg = R.string.password_error;
        } else if (mEtPassword.getText().toString().trim().length() < 6) {//密码不足6位
            msg = R.string.password_length_error;
        } else {
            return true;
        }
        showToast(msg);
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        binder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // An initial captcha is drawn locally before any server code exists.
        mImgCode.setImageBitmap(CaptchaGenerator.getInstance().createCaptchaBitmap(""));
        // Tapping the image asks the server for a fresh code (type 1), but only once the phone and
        // password pass checkLoginInput.
        mImgCode.setOnClickListener(v -> {
            if (checkLoginInput()) {
                requestValidCode(1);
            }
        });
        shareAPI = UMShareAPI.get(context);
        // Fixes arrive asynchronously and are converted from GCJ-02 to WGS-84 before being stored
        // for later requests.
        LocationHelper.requestLocation(location -> {
            LatLng latLng = CoordinateConverter.gcj02ToWgs84(location.getLatitude(), location.getLongitude());
            latitude2 = latLng.latitude;
            longitude2 = latLng.longitude;
            printLog(latitude2 + "," + longitude2);
        });
        String account = preferences.getString("USERACCOUNT");
        mEtPhone.setText(account);
        // Puts the cursor after the restored account.
        mEtPhone.setSelection(account.length());
        mBtnLogin.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The comparison ignores case, so typed "ab3x" matches a generated "AB3X"; only
                // after a match are the fields checked and validation (type 0) sent.
                if (mEtCode.getText().toString().trim().toUpperCase().equals(CaptchaGenerator.getInstance().getCode().toUpperCase())) {
                    if (checkLoginInput()) {
                        requestValidCode(0);
                    }
                } else {
                    showToast(R.string.code_error);
                }

            }
        });
        mTvForgetPassword.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Opens the password reset page through the router with a slide-in animation.
                PageRouter router = PageRouter.create("cymemex://page/pwdreset");
                router.setAnim(R.anim.slide_right_in, R.anim.slide_right_out);
                router.open(context);
            }
        });
        // The password is prefilled only when the last password login succeeded with remember
        // checked; third-party logins set this flag to false.
        if (preferences.getBoolean("REMEMBERPWD")) {
            mCheckRememberPwd.setChecked(true);
            mEtPassword.setText(preferences.getString("USERPASSWORD"));
        }
    }

    /**
     * 登录
     */
    private void login(String userId, String otherLoginHistoryId) {
        // Second step of password login: sends the user id from validation, the optional
        // other-login history id, the device MAC and the current coordinates.
        ApiFactory.createApi(context).login(new LoginRequest(userId, 0, otherLoginHistoryId, UserUtils.getInstance(context).getMacAddress().toString(), latitude2, longitude2))
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new LoginSubscriber(context, false) {

                    @Override
                    protected void showResponseMsg(LoginResponse response) throws Exception {
                        showToast(response.getMsg());
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        showToast(isNetWorkError ? R.string.error_network : R.string.error_data);
                    }

                    @Override
                    protected void onSuccess(LoginResponse response) throws Exception {
                        preferences.saveBoolean("ISLOGIN", true);
                        preferences.saveString("USERACCOUNT", response.getUserObj().getAccount());
                        // Read back from preferences so the USERID key matches the stored account.
                        String accout = preferences.getString("USERACCOUNT");
                        // The remember flag and plain password follow the checkbox at the moment
                        // of success; unchecked stores an empty password, which initView will not
                        // prefill.
                        preferences.saveBoolean("REMEMBERPWD", mCheckRememberPwd.isChecked());
                        preferences.saveString("USERPASSWORD", mCheckRememberPwd.isChecked() ? mEtPassword.getText().toString() : "");
                        // USERPASSWORD2 always gets the MD5 of the typed password, whatever the
                        // checkbox says.
                        preferences.saveString("USERPASSWORD2", Md5Utils.md5(mEtPassword.getText().toString()));
                        String userid = response.getUserObj().getUserid();//获取唯一id
                        preferences.saveString(accout + "USERID", userid);
                        // Missing profile fields are stored as empty strings, and finishLogin
                        // below reads them back from preferences rather than from the response.
                        preferences.saveString("SMCCURL", StringUtils.isEmpty(response.getUserObj().getSmccurl()) ? "" : response.getUserObj().getSmccurl());
                        preferences.saveString("USERNAME", StringUtils.isEmpty(response.getUserObj().getName()) ? "" : response.getUserObj().getName());
                        preferences.saveString("CREATETIME", StringUtils.isEmpty(response.getUserObj().getCreatetime()) ? "" : response.getUserObj().getCreatetime());
                        preferences.saveString("MYADDRESS", StringUtils.isEmpty(response.getUserObj().getMyaddress()) ? "" : response.getUserObj().getMyaddress());
                        if (getActivity() instanceof LoginActivity) {
                            ((LoginActivity) getActivity()).finishLogin(userid, accout, preferences.getString("CREATETIME"), preferences.getString("MYADDRESS"), preferences.getString("USERNAME"));
                        }
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings, which sets the bound view fields to null.
        binder.unbind();
    }

    /**
     * Stores the platform code before authorization so authListener can pass it to
     * loginThirdParty; the wait dialog opened here is closed by the listener's failure paths or by
     * loginThirdParty's callbacks.
     */
    @OnClick({R.id.btn_login_wx, R.id.btn_login_qq})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login_wx:
                showWaitDialog(false);
                loginType = 11;
                shareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.btn_login_qq:
                showWaitDialog(false);
                loginType = 12;
                shareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, authListener);
                break;
        }
    }

    /**
     * Receives the result of getPlatformInfo; each ending outcome except a non-empty uid closes
     * the wait dialog and shows a toast here.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            printLog("onStart:" + share_media.getName());
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            printLog("第三方登录:" + map.keySet().toString());
            printLog("第三方登录:" + map.get("uid"));
            // A missing or empty uid is treated as a failed authorization.
            if (StringUtils2.isNotEmpty(map.get("uid"))) {
                loginThirdParty(loginType, map);
            }else {
                dismissWaitDialog();
                showToast("授权失败");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            dismissWaitDialog();
            printLog("onError:" + throwable.toString());
            showToast("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            dismissWaitDialog();
            showToast("取消授权");
        }
    };
}
