/*
 * Turns an RxJava stream of BaseResponse into two callbacks: onSuccess gets the response's data
 * object when isSucc is true, and onFailure gets stream errors with a network flag. Subscribing
 * runs startRequest, then showDialog; onNext and onError first run hideDialog, then dismissDialog.
 * Both dialog hooks are empty here, so a subclass overrides them to show progress. A failed
 * response goes to showResponseMsg, and exceptions thrown by any callback are printed rather than
 * passed on.
 */
package com.cymemex.csxing.callback;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.haoge.easyandroid.easy.EasyToast;
import com.cymemex.csxing.entity.response.BaseResponse;
import com.cymemex.csxing.util.NetUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseSubscriber<T> implements Observer<BaseResponse<T>>  {

    protected Context context;

    public BaseSubscriber(Context context){
        this.context = context;

    }
    public void dismissDialog() {
    }

    protected void showResponseMsg(BaseResponse response) throws Exception {
        EasyToast.e().g(response.getMsg());
    }

    /**
     * flag is true when the device is offline or the error is a connect, timeout, network-error or
     * unknown-host exception, and false otherwise.
     */
    protected abstract void onFailure(Throwable throwable, boolean flag) throws Exception;

    @Override
    public void onNext(BaseResponse<T> entity) {
        hideDialog();
        // isSucc is read outside the try, so an exception from it leaves onNext instead of being
        // printed.
        boolean isSuccess = entity.isSucc();
        try {
            if (isSuccess) {
                onSuccess(entity.getDataObj());
            } else {
                showResponseMsg(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        hideDialog();
        try {
            boolean isSocketError = e instanceof SocketException;
            // Example: online with an UnknownHostException gives true; online with a plain
            // SocketException or a SocketTimeoutException gives false. A ConnectException gives
            // true. If isNetworkConnected throws, the catch prints it and onFailure is not called.
            if (NetUtil.isNetworkConnected(context) && !(e instanceof ConnectException) && !(e instanceof TimeoutException)
                    && !(e instanceof NetworkErrorException) && !(e instanceof UnknownHostException)) {
                onFailure(e, false);
            } else {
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

    protected abstract void onSuccess(T body) throws Exception;

    public void showDialog() {
    }
}
