/*
 * Maps an RxJava stream of ThirdRegisterResponse onto callbacks while a wait dialog is open. The
 * dialog is built in the constructor. It is shown on subscribe through startRequest and cancelled
 * first in onNext or onError through hideDialog. A successful response passes its UserObjBean to
 * onSuccess. If onSuccess throws, or the response is not successful, showResponseMsg shows the
 * server message. Errors reach onFailure with a network flag, and callback exceptions are printed,
 * not rethrown.
 */
package com.cymemex.csxing.callback;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.haoge.easyandroid.easy.EasyToast;
import com.cymemex.csxing.entity.response.ThirdRegisterResponse;
import com.cymemex.csxing.util.NetUtil;
import com.cymemex.csxing.widget.WaitProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * 第三方登录的注册接口
 *
 */

public abstract class ThirdRegisterSubscriber implements Observer<ThirdRegisterResponse>{

    protected Context context;
    /**
     * Assigned once in the constructor; showDialog and dismissDialog use it directly.
     */
    private WaitProgressDialog dialog;

    public ThirdRegisterSubscriber(Context context){
        this.context = context;
        dialog = new WaitProgressDialog(this.context, "请稍后");
    }
    public void dismissDialog() {
        dialog.cancel();
    }

    protected void showResponseMsg(ThirdRegisterResponse response) throws Exception {
        EasyToast.e().g(response.getMsg());
    }

    protected abstract void onFailure(Throwable throwable, boolean flag) throws Exception;

    @Override
    public void onNext(ThirdRegisterResponse entity) {
        hideDialog();
        // isSucc is outside every try, so an exception from it escapes onNext.
        if (entity.isSucc()) {
            try {
                onSuccess(entity.getUserObj());
            } catch (Exception e) {
                e.printStackTrace();
                // 成功回调出错时仍提示服务端消息
                try {
                    showResponseMsg(entity);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            // A separate try here means a failing showResponseMsg is printed and goes no further.
            try {
                showResponseMsg(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable e){
        hideDialog();
        try {
            boolean isSocketError = e instanceof SocketException || e instanceof SocketTimeoutException;
            // false only when online and the error is none of these network types. A throwing network
            // check skips onFailure.
            if (NetUtil.isNetworkConnected(context) && !isSocketError && !(e instanceof ConnectException) && !(e instanceof TimeoutException)
                    && !(e instanceof NetworkErrorException) && !(e instanceof UnknownHostException)) {
                onFailure(e, false);
            } else {
                // Example: offline, or online with a SocketTimeoutException, reaches here with
                // true.
                onFailure(e, true);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        startRequest();
    }

    protected void hideDialog() {
        dismissDialog();
    }

    protected void startRequest() {
        showDialog();
    }

    @Override
    public void onComplete() {

    }

    /**
     * Gets getUserObj(), not the full response.
     */
    protected abstract void onSuccess(ThirdRegisterResponse.UserObjBean body) throws Exception;

    public void showDialog() {
        dialog.show();
    }
}
