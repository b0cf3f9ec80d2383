/*
 * Base observer for requests that yield a UserValidResponse. Subscribing shows an optional wait
 * dialog, and a delivered response hides it and goes to onSuccess or onFailure by its isSucc flag.
 * An error hides it and goes to handleError with a flag marking network-level trouble. Exceptions
 * thrown by the subclass handlers are printed, not passed on.
 */
package com.cymemex.csxing.callback;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.cymemex.csxing.entity.response.UserValidResponse;
import com.cymemex.csxing.util.NetUtil;
import com.cymemex.csxing.widget.WaitProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class ResponseObserver implements Observer<UserValidResponse> {
    protected Context context;
    private WaitProgressDialog progressDialog;

    /**
     * No dialog is created here, so showing and hiding do nothing.
     */
    public ResponseObserver(Context context) {
        this.context = context;
        this.progressDialog = null;
    }

    public ResponseObserver(Context context, boolean cancelable) {
        this.context = context;
        this.progressDialog = new WaitProgressDialog(this.context, "请稍后", cancelable);
    }

    public void dismissDialog() {
        if (this.progressDialog != null) progressDialog.cancel();
    }

    protected abstract void onFailure(UserValidResponse resp) throws Exception;

    protected abstract void handleError(Throwable t, boolean flag) throws Exception;

    @Override
    public void onNext(UserValidResponse userValidResponse) {
        hideDialog();
        boolean succ = userValidResponse.isSucc();
        try {
            if (succ) {
                onSuccess(userValidResponse);
            } else {
                onFailure(userValidResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hideDialog and beginRequest are overridable hooks; the base versions just forward to the
     * dialog helpers.
     */
    protected void hideDialog() {
        dismissDialog();
    }

    protected void beginRequest() {
        showDialog();
    }

    protected abstract void onSuccess(UserValidResponse userValidResponse) throws Exception;

    public void showDialog() {
        if (null != this.progressDialog) progressDialog.show();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        hideDialog();
        try {
            // The flag is false only when the device reports a connection and the error is none of
            // the four listed types; for example, a timeout with the network up still gives true.
            boolean isSocketException = e instanceof SocketException;
            // 网络不可用或连接类异常时 flag 为 true
            if (NetUtil.isNetworkConnected(context) && !(e instanceof ConnectException)
                    && !(e instanceof TimeoutException) && !(e instanceof NetworkErrorException)
                    && !(e instanceof UnknownHostException)) {
                handleError(e, false);
            } else {
                handleError(e, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Runs before the request is sent, so the dialog is on screen while it is in flight.
        beginRequest();
    }
}
