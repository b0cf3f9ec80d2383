/*
 * Collects the registration data from two synchronous hand-overs and sends it with the "1003"
 * SMS-code and "1002" account requests that the screen posts. The stored fields link the two
 * paths. The phone number from "mRegister_UserInfo" feeds both requests, while the code and
 * password from "mRegister_Account" feed only "1002". A successful TokenResponse stores its token
 * in the cache, where token() reads it for later requests.
 */
package com.dalsavel.tsm.cst.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.core.SyncNetResult;
import com.dalsavel.tsm.cst.citybus.frame.IView;
import com.dalsavel.tsm.cst.citybus.struct.TokenResponse;

/**
 * Registration: the screen hands over the phone number, then the code and password directly,
 * and asks for the SMS code ("1003") and the account ("1002").
 */
public class RegisterPresenter extends RequestPresenter {
    /**
     * Null until the screen hands it over; ServerConfig.body then sends it as "".
     */
    private String mMobileNo;
    private String mVertifyCode;
    private String mLoginPwd;

    public RegisterPresenter(Context context, IView view) {
        super(context, view);
    }

    @Override
    public Object sendMsgPresenter(Message msg) {
        Bundle data = msg.getData();
        String command = data.getString(UI_MSG_ID);
        if ("mRegister_UserInfo".equals(command)) {
            // Each hand-over overwrites only its own fields, so sending the phone number again
            // keeps the code and password already given.
            mMobileNo = data.getString("mobileNo");
        } else if ("mRegister_Account".equals(command)) {
            mVertifyCode = data.getString("vertifyCode");
            mLoginPwd = data.getString("loginPwd");
        }
        return null;
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        String command = msg.getData().getString(UI_MSG_ID);
        if ("1003".equals(command)) {
            request("1003", ServerConfig.body("mobileNo", mMobileNo));
        } else if ("1002".equals(command)) {
            request("1002", ServerConfig.body("mobileNo", mMobileNo,
                    "vertifyCode", mVertifyCode, "loginPwd", mLoginPwd));
        }
    }

    @Override
    public void responseResultUI(SyncNetResult result) {
        Object reply = result.getResult();
        // The new account's session token is what the payment page sends as "token".
        if (reply instanceof TokenResponse && "0".equals(((TokenResponse) reply).respStatus)) {
            // Only a respStatus of "0" stores the token; any other answer leaves the previously
            // cached token in place.
            mCacheHelper.putString("mResp_Token", ((TokenResponse) reply).token);
        }
        // The view gets the answer under the request id whether or not a token was stored.
        toView(replyMessage(result.getRequestId(), result));
    }
}
