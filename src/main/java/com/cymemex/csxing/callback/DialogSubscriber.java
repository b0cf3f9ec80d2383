/*
 * Turns an RxJava stream of BaseResponse into typed callbacks and shows a wait dialog while the
 * request runs. The dialog is created in either constructor. onSubscribe opens it through
 * startRequest and showDialog, and onNext or onError cancel it through hideDialog and
 * dismissDialog. On success, onSuccess gets only getDataObj(); otherwise showResponseMsg gets the
 * response. onError decides the onFailure flag from network state and exception type. Exceptions
 * from all these callbacks are printed, not rethrown.
 */
package com.cymemex.csxing.callback;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.haoge.easyandroid.easy.EasyToast;
import com.cymemex.csxing.entity.response.BaseResponse;
import com.cymemex.csxing.util.NetUtil;
import com.cymemex.csxing.widget.WaitProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class DialogSubscriber<T> implements Observer<BaseResponse<T>> {
    protected Context context;
    /**
     * Set in both constructors and never reassigned, so the show and cancel calls need no null
     * check.
     */
    private WaitProgressDialog dialog;

    public DialogSubscriber(Context context){
        this.context = context;
        dialog = new WaitProgressDialog(this.context, "请稍后");
    }

    /**
     * Same as the one-argument form, but passes flag on to WaitProgressDialog.
     */
    public DialogSubscriber(Context context, boolean flag) {
        this.context = context;
        this.dialog = new WaitProgressDialog(this.context, "请稍后", flag);
    }

    public void dismissDialog() {
        dialog.cancel();
    }

    protected void showResponseMsg(BaseResponse response) throws Exception {
        // Passes the response's msg to EasyToast; subclasses may override it.
        EasyToast.e().g(response.getMsg());
    }

    /**
     * 请求失败时的处理，flag 为 true 表示网络不可用或连接异常
     */
    protected abstract void onFailure(Throwable throwable, boolean flag) throws Exception;

    @Override
    public void onNext(BaseResponse<T> entity) {
        hideDialog();
        // isSucc is evaluated before the try, so an exception it throws escapes onNext.
        boolean isSuccess = entity.isSucc();
        try {
            if (isSuccess) {
                onSuccess(entity.getDataObj());
            } else {
                showResponseMsg(entity);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        hideDialog();
        try {
            boolean isSocketError = e instanceof SocketException || e instanceof SocketTimeoutException;
            // false only when the device is online and the error is none of these network types. A
            // java.net.SocketTimeoutException is not a concurrent TimeoutException, so it counts
            // with the socket errors.
            if (NetUtil.isNetworkConnected(context) && !isSocketError
                    && !(e instanceof ConnectException) && !(e instanceof TimeoutException)
                    && !(e instanceof NetworkErrorException) && !(e instanceof UnknownHostException)) {
                onFailure(e, false);
            } else {
                // Example: online with an UnknownHostException, or offline with any error, lands
                // here with true.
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
     * Gets the data object, not the full response; anything it throws is printed by onNext.
     */
    protected abstract void onSuccess(T body) throws Exception;

    public void showDialog() {
        dialog.show();
    }
}
