/*
 * Turns an RxJava stream of RegisterResponse into onSuccess, showResponseMsg and onFailure
 * callbacks, with a wait dialog open while the request runs. The constructor builds the dialog
 * with a caller-given flag. onSubscribe shows it through startRequest and showDialog, and onNext
 * or onError cancel it through hideDialog and dismissDialog. A successful response reaches
 * onSuccess whole, and errors get a flag from connectivity and exception type. Exceptions from
 * callbacks are printed, not rethrown.
 */
package com.cymemex.csxing.callback;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.haoge.easyandroid.easy.EasyToast;
import com.cymemex.csxing.entity.response.RegisterResponse;
import com.cymemex.csxing.util.NetUtil;
import com.cymemex.csxing.widget.WaitProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class RegisterSubscriber implements Observer<RegisterResponse>{

    protected Context context;
    /**
     * Set once in the constructor; show and cancel both use it without a null check.
     */
    private WaitProgressDialog dialog;

    /**
     * flag is handed to WaitProgressDialog unchanged.
     */
    public RegisterSubscriber(Context context, boolean flag){
        this.context = context;
        dialog = new WaitProgressDialog(this.context, "请稍后", flag);
    }
    public void dismissDialog() {
        dialog.cancel();
    }

    /**
     * Passes the response's msg to EasyToast; overridable.
     */
    protected void showResponseMsg(RegisterResponse response) throws Exception {
        EasyToast.e().g(response.getMsg());
    }

    protected abstract void onFailure(Throwable throwable, boolean flag) throws Exception;

    @Override
    public void onNext(RegisterResponse entity) {
        hideDialog();
        // Read before the try, so an exception from isSucc propagates.
        boolean isSuccess = entity.isSucc();
        try {
            if (isSuccess) {
                onSuccess(entity);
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
            // false only when online and the error is none of these network types. A throwing network
            // check skips onFailure entirely.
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
     * Gets the full RegisterResponse.
     */
    protected abstract void onSuccess(RegisterResponse body) throws Exception;

    public void showDialog() {
        dialog.show();
    }
}
