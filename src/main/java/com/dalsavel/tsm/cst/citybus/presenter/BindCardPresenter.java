/*
 * Requests one page of a bound card's trade records and passes the server's total count and record
 * list back to the screen under "totalNum" and "cardRecordList".
 */
package com.dalsavel.tsm.cst.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.core.SyncNetResult;
import com.dalsavel.tsm.cst.citybus.frame.IView;
import com.dalsavel.tsm.cst.citybus.struct.CardRecordResponse;

/**
 * Pages through the server's trade records of a bound card ("2008", 10 a page).
 */
public class BindCardPresenter extends RequestPresenter {

    public BindCardPresenter(Context context, IView view) {
        super(context, view);
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        Bundle data = msg.getData();
        if ("2008".equals(data.getString(UI_MSG_ID))) {
            // pageNum falls back to 1 when the screen gives none; the page size is always 10.
            request("2008", ServerConfig.body("mobileNo", mobileNo(), "cardNum", data.getString("cardNum"),
                    "pageNum", data.getInt("pageNum", 1), "pageSize", 10));
        }
    }

    @Override
    public void responseResultUI(SyncNetResult result) {
        Message msg = replyMessage("2008", result);
        // Replies of other result types still reach the screen through replyMessage, only without
        // the two extra keys.
        if (result.getResult() instanceof CardRecordResponse) {
            CardRecordResponse reply = (CardRecordResponse) result.getResult();
            msg.getData().putString("totalNum", reply.totalNum);
            msg.getData().putParcelableArrayList("cardRecordList", reply.cardRecordlist);
        }
        toView(msg);
    }
}
