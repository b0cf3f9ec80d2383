/*
 * Asks the server for the account's application or loss records using only the cached phone
 * number, and posts the answer to the view under the same request id. A Struct_MakeRecord answer
 * is unpacked here, with its record list copied into a new ArrayList; any other answer goes
 * through replyMessage.
 */
package com.dalsavel.tsm.cst.citybus.presenter;

import android.content.Context;
import android.os.Message;

import com.android.citylink.syncnetwork.core.SyncNetResult;
import com.dalsavel.tsm.cst.citybus.frame.IView;
import com.dalsavel.tsm.cst.citybus.struct.ServiceRecordlistBean;
import com.dalsavel.tsm.cst.citybus.struct.Struct_MakeRecord;

import java.util.ArrayList;

/**
 * The account's card-application ("2005") and report-loss ("2006") records.
 */
public class ReportLossPresenter extends RequestPresenter {

    public ReportLossPresenter(Context context, IView view) {
        super(context, view);
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        String command = msg.getData().getString(UI_MSG_ID);
        if ("2005".equals(command) || "2006".equals(command)) {
            // Both ids share one body, so only the request id, which also ends the URL, tells the
            // two requests apart.
            request(command, ServerConfig.body("mobileNo", mobileNo()));
        }
    }

    @Override
    public void responseResultUI(SyncNetResult result) {
        Object reply = result.getResult();
        Message msg;
        if (reply instanceof Struct_MakeRecord) {
            Struct_MakeRecord record = (Struct_MakeRecord) reply;
            msg = getSendMessage(PRESENT_MSG_ID, result.getRequestId());
            msg.getData().putString("respStatus", record.respStatus);
            msg.getData().putString("respMsg", record.respMsg);
            // A null record list leaves serviceRecordlist out of the message entirely rather than
            // sending it empty.
            if (record.records != null) {
                // The copy gives putParcelableArrayList the ArrayList it requires, whatever
                // collection type records has.
                msg.getData().putParcelableArrayList("serviceRecordlist",
                        new ArrayList<ServiceRecordlistBean>(record.records));
            }
        } else {
            msg = replyMessage(result.getRequestId(), result);
        }
        toView(msg);
    }
}
