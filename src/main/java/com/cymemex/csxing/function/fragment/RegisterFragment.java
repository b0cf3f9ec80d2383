/*
 * Drives a phone-number registration screen: the user asks for an SMS code, fills in phone, code
 * and password twice, and submits. A successful code request stores the returned code id in
 * inviteCode and starts a 60-second countdown that locks the get-code label. Registration later
 * sends that id together with the form values and coordinates. On success the account, an MD5 hash
 * of the password and the returned user id go into preferences, and a hosting LoginActivity is
 * told to finish login. Views are bound in onCreateView and released, with the timer cancelled, in
 * onDestroyView.
 */
package com.cymemex.csxing.function.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.maps2d.model.LatLng;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.cymemex.csxing.R;
import com.cymemex.csxing.api.ApiFactory;
import com.cymemex.csxing.base.BaseFragment;
import com.cymemex.csxing.callback.CodeSubscriber;
import com.cymemex.csxing.entity.request.CodeRequest;
import com.cymemex.csxing.entity.request.RegisterRequest;
import com.cymemex.csxing.entity.response.CodeResponse;
import com.cymemex.csxing.entity.response.RegisterResponse;
import com.cymemex.csxing.function.LoginActivity;
import com.cymemex.csxing.util.CoordinateConverter;
import com.cymemex.csxing.util.LocationHelper;
import com.cymemex.csxing.util.Md5Utils;
import com.cymemex.csxing.util.StringUtils2;
import com.cymemex.csxing.util.UserUtils;
import com.cymemex.csxing.widget.MyEditText;
import com.cymemex.csxing.widget.SafeClickListener;

public class RegisterFragment extends BaseFragment {


    @BindView(R.id.et_phone)
    MyEditText mEtPhone;
    @BindView(R.id.et_code)
    MyEditText mEtCode;
    @BindView(R.id.et_password)
    MyEditText mEtPassword;
    @BindView(R.id.et_again_password)
    MyEditText mEtAgainPassword;
    @BindView(R.id.btn_register)
    Button mBtnRegister;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    /**
     * Code id from the last successful SMS request; it stays null until a request succeeds and is
     * sent as part of the registration.
     */
    private String inviteCode;
    /**
     * Shared by every code request; it holds no view of its own and reaches mTvGetCode through the
     * enclosing fragment.
     */
    private CodeCountdownTimer codeTimer = new CodeCountdownTimer();

    /**
     * Inner rather than static so its callbacks can use the fragment's mTvGetCode, context and
     * getString; it counts 60 * 1000 ms in 1000 ms steps.
     */
    class CodeCountdownTimer extends CountDownTimer {
        public CodeCountdownTimer() {
            super(60 * 1000l, 1000);
        }

        @Override
        public void onFinish() {
            // The label becomes clickable again only here, once the full minute has run out.
            mTvGetCode.setText(getString(R.string.one_more_get));
            mTvGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the label unclickable and shows whole seconds left, e.g. 42800 ms
            // left gives 42800 / 1000 = 42.
            mTvGetCode.setClickable(false);
            mTvGetCode.setText(context.getResources().getString(R.string.one_more_will) + ((int) millisUntilFinished / 1000) + getString(R.string.get_code_after));
        }
    }

    /**
     * Checks the fields in a fixed order and toasts only the first problem found, returning true
     * only when every check passes. The length check trims, so "abc12 " counts as 5 characters and
     * is rejected, while the match check compares the raw text of both password fields.
     */
    private boolean validateInput() {

        if (StringUtils2.isEmpty(mEtPhone.getText().toString())) {
            showToast(R.string.please_input_phonenumber);
        } else if (!StringUtils2.isPhoneNumber(mEtPhone.getText().toString())) {
            showToast(R.string.phonenumber_wrong);
        } else if (StringUtils2.isEmpty(mEtCode.getText().toString())) {
            showToast(R.string.please_input_verify_code);
        } else if (StringUtils2.isEmpty(mEtPassword.getText().toString())) {
            showToast(R.string.please_input_password);
        } else if (mEtPassword.getText().toString().trim().length() < 6) {
            showToast(R.string.password_to_6);
        } else if (StringUtils2.isEmpty(mEtAgainPassword.getText().toString())) {
            showToast(R.string.please_input_again_password);
        } else if (!mEtPassword.getText().toString().equals(mEtAgainPassword.getText().toString())) {
            showToast(R.string.two_password_different);
        } else {
            return true;
        }
        return false;
    }

    /**
     * The subscription is dropped when the fragment reaches DESTROY, so a late response never
     * reaches these callbacks.
     */
    private void requestVerifyCode() {
        ApiFactory.createApi(context).sendSmsCode(new CodeRequest(mEtPhone.getText().toString())).compose(ioToMainTransformer()).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new CodeSubscriber(context) {


            @Override
            protected void onSuccess(CodeResponse result) throws Exception {

                // The countdown starts only when the server reports success; a refused request
                // leaves the label clickable and shows the server's message.
                if (result.isSucc()) {
                    inviteCode = result.getCodeId();
                    codeTimer.start();
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean network) throws Exception {
                String msg = e.getMessage();
                // A network failure and an exception without a message both fall back to the
                // generic network toast.
                if (network || msg == null) {
                    showToast(R.string.check_network);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    private void bindListeners(View view) {
        mTvGetCode.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // An empty number and a malformed one show the same please-input toast, and no
                // request is sent.
                if (StringUtils2.isNotEmpty(mEtPhone.getText().toString()) && StringUtils2.isPhoneNumber(mEtPhone.getText().toString())) {
                    requestVerifyCode();
                } else {
                    showToast(R.string.please_input_phonenumber);
                }
            }
        });

        mBtnRegister.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (validateInput()) {
                    submitRegistration();
                }
            }
        });
    }

    private void submitRegistration() {
        // The callback converts GCJ-02 coordinates to WGS-84 and writes them into the inherited
        // latitude and longitude fields.
        LocationHelper.requestLocation(location -> {
            LatLng l = CoordinateConverter.gcj02ToWgs84(location.getLatitude(), location.getLongitude());
            latitude = l.latitude;
            longitude = l.longitude;
            printLog(latitude + "," + longitude);
        });
        // The request takes latitude and longitude as they stand at this point, right after the
        // location request has been issued.
        ApiFactory.createApi(context).register( new RegisterRequest(
                UserUtils.getInstance(context).getMacAddress().toString(),
                mEtPhone.getText().toString(),
                mEtPassword.getText().toString(),
                mEtCode.getText().toString(),
                inviteCode,
                0,
                latitude,
                longitude

        )).compose(ioToMainTransformer()).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new com.cymemex.csxing.callback.RegisterSubscriber(context, false) {


            @Override
            protected void onSuccess(RegisterResponse t) throws Exception {
                // Saves the account, an MD5 hash of the password, and the new user id under a key
                // built from the phone number followed by "USERID".
                preferences.saveString("USERACCOUNT", mEtPhone.getText().toString());
                preferences.saveString("USERPASSWORD2", Md5Utils.md5(mEtPassword.getText().toString()));
                String id = t.getDataObj().getId();

                preferences.saveString(mEtPhone.getText().toString() + "USERID", id);

                // finishLogin gets its creation time, address and user name from preferences
                // rather than from the response; under any other host activity nothing more
                // happens.
                if (getActivity() instanceof LoginActivity) {
                    ((LoginActivity) getActivity()).finishLogin(id, mEtPhone.getText().toString(), preferences.getString("CREATETIME"),
                            preferences.getString("MYADDRESS"), preferences.getString("USERNAME"));
                }

            }

            @Override
            protected void onFailure(Throwable e, boolean network) throws Exception {
                showToast(network ? R.string.check_network : R.string.register_failed);

            }
        });
    }

    /**
     * Set in onCreateView and used in onDestroyView to clear the bound view fields.
     */
    Unbinder unbinder;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_register, container, false);

        // Binding has to come before bindListeners, which sets listeners on the bound mTvGetCode
        // and mBtnRegister.
        unbinder = ButterKnife.bind(this, view);

        bindListeners(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets the view fields to null. Cancelling the timer stops onTick and onFinish,
        // which would otherwise write to mTvGetCode after that.
        unbinder.unbind();
        codeTimer.cancel();
        super.onDestroyView();
    }
}
