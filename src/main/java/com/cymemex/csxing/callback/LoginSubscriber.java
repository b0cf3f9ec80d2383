/*
 * Wraps an RxJava stream of LoginResponse so that a wait dialog stays open from subscription until
 * the first result. Then onSuccess gets the whole response when isSucc is true, and otherwise the
 * subclass's showResponseMsg gets it. onError cancels the dialog and calls onFailure with true
 * when offline or for the listed network exceptions. Exceptions thrown by the callbacks are
 * printed, not rethrown.
 */
package com.cymemex.csxing.callback;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.cymemex.csxing.entity.response.LoginResponse;
import com.cymemex.csxing.util.NetUtil;
import com.cymemex.csxing.widget.WaitProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class LoginSubscriber implements Observer<LoginResponse>{

    protected Context context;
    /**
     * Built in the constructor; showDialog and dismissDialog act on it only when it is non-null.
     */
    private WaitProgressDialog dialog;

    /**
     * flag is passed unchanged to WaitProgressDialog.
     */
    public LoginSubscriber(Context context, boolean flag){
        this.context = context;
        dialog = new WaitProgressDialog(this.context, "请稍后", flag);
    }
    public void dismissDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Abstract, so every subclass must handle a login response that is not successful.
     */
    protected abstract void showResponseMsg(LoginResponse response) throws Exception;

    protected abstract void onFailure(Throwable throwable, boolean flag) throws Exception;

    @Override
    public void onNext(LoginResponse entity) {
        hideDialog();
        // isSucc runs outside the try; an exception from it leaves onNext.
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
            boolean isSocketError = e instanceof SocketException;
            // Example: online with a SocketTimeoutException gives false; online with a
            // ConnectException gives true. A throwing network check is printed, and onFailure is
            // not called.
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

    protected abstract void onSuccess(LoginResponse body) throws Exception;

    public void showDialog() {
        if (dialog != null){
            dialog.show();
        }
    }
}
