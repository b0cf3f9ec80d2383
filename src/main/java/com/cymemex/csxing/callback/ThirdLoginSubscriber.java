/*
 * Adapts an RxJava stream of ThirdLoginResponse into typed callbacks. On each result, hideDialog
 * runs first. Then a successful response passes its UserObjBean to onSuccess, and a failed one
 * goes to showResponseMsg. Errors reach onFailure with true when offline or for the listed network
 * exceptions. The dialog hooks are empty, so progress display is left to subclasses. Exceptions
 * from the callbacks are printed and swallowed.
 */
package com.cymemex.csxing.callback;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.haoge.easyandroid.easy.EasyToast;
import com.cymemex.csxing.entity.response.ThirdLoginResponse;
import com.cymemex.csxing.util.NetUtil;
import com.cymemex.csxing.widget.WaitProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class ThirdLoginSubscriber implements Observer<ThirdLoginResponse>{

    protected Context context;

    public ThirdLoginSubscriber(Context context){
        this.context = context;
        new WaitProgressDialog(this.context, "请稍后");
    }
    public void dismissDialog() {
    }

    /**
     * Passes the response's msg to EasyToast; a subclass may override it.
     */
    protected void showResponseMsg(ThirdLoginResponse response) throws Exception {
        EasyToast.e().g(response.getMsg());
    }

    protected abstract void onFailure(Throwable throwable, boolean flag) throws Exception;

    @Override
    public void onNext(ThirdLoginResponse entity) {
        hideDialog();
        // Outside the try, so an exception from isSucc is not caught.
        boolean isSuccess = entity.isSucc();
        try {
            if (isSuccess) {
                // Only the user object is passed on, not the whole response.
                onSuccess(entity.getUserObj());
            } else {
                showResponseMsg(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e){
        hideDialog();
        try {
            boolean isSocketError = e instanceof SocketException || e instanceof SocketTimeoutException;
            // false only when online and the error is none of these network types. If the network
            // check throws, onFailure is not called.
            if (NetUtil.isNetworkConnected(context) && !isSocketError && !(e instanceof ConnectException) && !(e instanceof TimeoutException)
                    && !(e instanceof NetworkErrorException) && !(e instanceof UnknownHostException)) {
                onFailure(e, false);
            } else {
                // Example: online with a ConnectException or an UnknownHostException gives true;
                // online with other errors gives false.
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
     * Receives getUserObj() from a successful response.
     */
    protected abstract void onSuccess(ThirdLoginResponse.UserObjBean body) throws Exception;

    public void showDialog() {
    }

}
