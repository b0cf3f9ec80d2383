/*
 * Keeps the phone number, SMS code and new password that the password-reset screen hands over
 * synchronously through sendMsgPresenter, and uses them later when the screen posts "1003" or
 * "1004" to the presenter thread. The fields are shared between the two paths, so the values must
 * be handed over before the matching request is asked for.
 */
package com.dalsavel.tsm.cst.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.core.SyncNetResult;
import com.dalsavel.tsm.cst.citybus.frame.IView;

/**
 * Password reset: the screen first hands over the phone number, code and new password
 * directly, then asks for the SMS code ("1003") and the reset ("1004").
 */
public class DealPwPresenter extends RequestPresenter {
    /**
     * Null until the "mForgetPw_ForgetPwInfo" hand-over; a request sent before then carries it as
     * "", because ServerConfig.body turns null into "".
     */
    private String mPhoneNum;
    private String mVertifyCode;
    private String mNewLoginPwd;

    public DealPwPresenter(Context context, IView view) {
        super(context, view);
    }

    @Override
    public Object sendMsgPresenter(Message msg) {
        Bundle data = msg.getData();
        String command = data.getString(UI_MSG_ID);
        if ("mForgetPw_ForgetPwInfo".equals(command)) {
            mPhoneNum = data.getString("mEdt_PhoneNum");
        } else if ("mForgetPw_ResetPwInfo".equals(command)) {
            // Both come from the second hand-over; a key missing from the Bundle leaves its field
            // null, so "1004" would send it as "".
            mVertifyCode = data.getString("vertifyCode");
            mNewLoginPwd = data.getString("newLoginPwd");
        }
        return null;
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        String command = msg.getData().getString(UI_MSG_ID);
        if ("1003".equals(command)) {
            request("1003", ServerConfig.body("mobileNo", mPhoneNum));
        } else if ("1004".equals(command)) {
            request("1004", ServerConfig.body("mobileNo", mPhoneNum,
                    "vertifyCode", mVertifyCode, "newLoginPwd", mNewLoginPwd));
        }
    }

    @Override
    public void responseResultUI(SyncNetResult result) {
        // The request id doubles as the view message name, so the screen tells the SMS-code answer
        // from the reset answer by it.
        toView(replyMessage(result.getRequestId(), result));
    }
}
