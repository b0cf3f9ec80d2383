/*
 * Reports a user action and ignores the answer. A "1029" command becomes one request carrying the
 * phone number and the behavior id. The reply is only logged, so nothing is sent back to the
 * screen.
 */
package com.dalsavel.tsm.cst.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.core.SyncNetResult;
import com.dalsavel.tsm.cst.citybus.frame.IView;
import com.dalsavel.tsm.cst.citybus.utils.LogUtils;

/**
 * Reports a user action ("1029", event id in "behavior") to the server; the screen expects no
 * answer.
 */
public class BehaviorPresenter extends RequestPresenter {

    public BehaviorPresenter(Context context, IView view) {
        super(context, view);
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        Bundle data = msg.getData();
        // Any other command is ignored.
        if ("1029".equals(data.getString(UI_MSG_ID))) {
            request("1029", ServerConfig.body("mobileNo", mobileNo(),
                    "behavior", data.getString("behavior")));
        }
    }

    @Override
    public void responseResultUI(SyncNetResult result) {
        // Logs only the request id; the result itself is not inspected.
        LogUtils.log("behavior " + result.getRequestId() + " answered");
    }
}
