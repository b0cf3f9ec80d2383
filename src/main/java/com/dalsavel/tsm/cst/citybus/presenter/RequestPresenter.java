package com.dalsavel.tsm.cst.citybus.presenter;

import android.content.Context;
import android.os.Message;

import com.android.citylink.syncnetwork.core.SyncNetResult;
import com.dalsavel.tsm.cst.citybus.frame.BasePresenter;
import com.dalsavel.tsm.cst.citybus.frame.IView;
import com.dalsavel.tsm.cst.citybus.struct.BaseResponse;

/**
 * What the city-bus presenters share: posting a request to the server in ServerConfig, the
 * account read from the cache, and handing replies to the view on the main thread.
 */
public abstract class RequestPresenter extends BasePresenter {

    public RequestPresenter(Context context, IView view) {
        super(context, view);
    }

    protected void request(String requestId, String body) {
        requestHTTP(ServerConfig.url(requestId), requestId, body);
    }

    /** The logged-in phone number, cached by the recharge hub. */
    protected String mobileNo() {
        return mCacheHelper.getString("mResp_PhoneNumber");
    }

    protected String token() {
        return mCacheHelper.getString("mResp_Token");
    }

    /** Posts to the view through the main looper; dropped once the presenter is cleared. */
    protected void toView(Message msg) {
        if (mUIHandler != null) {
            mUIHandler.sendMessage(msg);
        }
    }

    /**
     * A view message named name with the reply's respStatus and respMsg. A reply that did not
     * unpack (not a JSON object) reaches the view as a network failure of its request id.
     */
    protected Message replyMessage(String name, SyncNetResult result) {
        Object reply = result.getResult();
        if (!(reply instanceof BaseResponse)) {
            Message msg = getSendMessage(PRESENT_MSG_ID, NETWORK_EXCEPTION);
            msg.getData().putString("requestid", result.getRequestId());
            return msg;
        }
        Message msg = getSendMessage(PRESENT_MSG_ID, name);
        msg.getData().putString("respStatus", ((BaseResponse) reply).respStatus);
        msg.getData().putString("respMsg", ((BaseResponse) reply).respMsg);
        return msg;
    }

    @Override
    public Object sendMsgPresenter(Message msg) {
        return null;
    }

    @Override
    public void onPresenterDestroy() {
        onClear();
    }
}
