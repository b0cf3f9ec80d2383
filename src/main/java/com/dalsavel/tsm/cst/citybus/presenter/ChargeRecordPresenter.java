package com.dalsavel.tsm.cst.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.core.SyncNetResult;
import com.dalsavel.tsm.cst.citybus.frame.IView;
import com.dalsavel.tsm.cst.citybus.struct.ChargeRecordResponse;

/**
 * Pages through the account's online recharge orders. The screen asks with "1007" and gets its
 * answer under that name; the server request is "chargerecord", whose records carry the result.
 */
public class ChargeRecordPresenter extends RequestPresenter {

    public ChargeRecordPresenter(Context context, IView view) {
        super(context, view);
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        Bundle data = msg.getData();
        if ("1007".equals(data.getString(UI_MSG_ID))) {
            request("chargerecord", ServerConfig.body("mobileNo", mobileNo(), "token", token(),
                    "pageNum", data.getInt("pageNum", 1), "pageSize", 10));
        }
    }

    @Override
    public void responseResultUI(SyncNetResult result) {
        Message msg = replyMessage("1007", result);
        if (result.getResult() instanceof ChargeRecordResponse) {
            ChargeRecordResponse reply = (ChargeRecordResponse) result.getResult();
            msg.getData().putString("totalNum", reply.totalNum);
            msg.getData().putParcelableArrayList("tkList", reply.recordList);
        }
        toView(msg);
    }
}
