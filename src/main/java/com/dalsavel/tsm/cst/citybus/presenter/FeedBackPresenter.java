/*
 * Turns the feedback screen's "1024" message into a server request and passes the server's answer
 * back to the view under the same id.
 */
package com.dalsavel.tsm.cst.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.core.SyncNetResult;
import com.dalsavel.tsm.cst.citybus.frame.IView;

/**
 * Sends the user's feedback text and phone number ("1024").
 */
public class FeedBackPresenter extends RequestPresenter {

    public FeedBackPresenter(Context context, IView view) {
        super(context, view);
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        Bundle data = msg.getData();
        if ("1024".equals(data.getString(UI_MSG_ID))) {
            // The phone number is taken from the message, not from the cache as mobileNo() would
            // read it; a missing value is sent as "".
            request("1024", ServerConfig.body("mobileNo", data.getString("mobileNo"),
                    "feedbackContent", data.getString("feedbackContent")));
        }
    }

    @Override
    public void responseResultUI(SyncNetResult result) {
        toView(replyMessage(result.getRequestId(), result));
    }
}
