/*
 * Sends the refund screen's two requests, the refundable-order page "1007" and the refund "1026",
 * with the cached phone number and token. Each answer is posted back under its request id. An
 * answer that unpacks to RefundRecordResponse also carries the total count and the record list.
 */
package com.dalsavel.tsm.cst.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.core.SyncNetResult;
import com.dalsavel.tsm.cst.citybus.frame.IView;
import com.dalsavel.tsm.cst.citybus.struct.RefundRecordResponse;

/**
 * Refundable recharge orders ("1007", 10 a page) and the refund of one order ("1026").
 */
public class RefundPresenter extends RequestPresenter {

    public RefundPresenter(Context context, IView view) {
        super(context, view);
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        Bundle data = msg.getData();
        String command = data.getString(UI_MSG_ID);
        if ("1007".equals(command)) {
            // pageNum falls back to 1 when the screen leaves it out.
            request("1007", ServerConfig.body("mobileNo", mobileNo(), "token", token(),
                    "pageNum", data.getInt("pageNum", 1), "pageSize", 10));
        } else if ("1026".equals(command)) {
            // The screen's keys "serilNum" and "mPayOrder" are sent as serialNum and payOrder; a
            // missing one goes out as "".
            request("1026", ServerConfig.body("mobileNo", mobileNo(), "token", token(),
                    "balance", data.getString("balance"), "serialNum", data.getString("serilNum"),
                    "payOrder", data.getString("mPayOrder")));
        }
    }

    @Override
    public void responseResultUI(SyncNetResult result) {
        Message msg = replyMessage(result.getRequestId(), result);
        // Any other answer reaches the view with only respStatus and respMsg, or as a network
        // failure of its id.
        if (result.getResult() instanceof RefundRecordResponse) {
            RefundRecordResponse reply = (RefundRecordResponse) result.getResult();
            msg.getData().putString("totalNum", reply.totalNum);
            msg.getData().putParcelableArrayList("tkList", reply.recordList);
        }
        toView(msg);
    }
}
