/*
 * Turns an RxJava stream of UserResponse into onSuccess, showResponseMsg and onFailure callbacks,
 * with a wait dialog shown between subscription and the first result. The constructor creates the
 * dialog. onSubscribe opens it via startRequest and showDialog, and onNext or onError cancel it
 * via hideDialog and dismissDialog before any callback. A successful response goes whole to
 * onSuccess, and errors get a network flag from connectivity and exception type. Callback
 * exceptions are printed, not rethrown.
 */
package com.cymemex.csxing.callback;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.haoge.easyandroid.easy.EasyToast;
import com.cymemex.csxing.entity.response.UserResponse;
import com.cymemex.csxing.util.NetUtil;
import com.cymemex.csxing.widget.WaitProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class UserSubscriber implements Observer<UserResponse>{

    protected Context context;
    /**
     * Built in the constructor and never replaced; both dialog hooks act on it.
     */
    private WaitProgressDialog dialog;

    public UserSubscriber(Context context){
        this.context = context;
        dialog = new WaitProgressDialog(this.context, "请稍后");
    }
    public void dismissDialog() {
        dialog.cancel();
    }

    protected void showResponseMsg(UserResponse response) throws Exception {
        // Passes the response's msg to EasyToast; overridable by subclasses.
        EasyToast.e().g(response.getMsg());
    }

    protected abstract void onFailure(Throwable throwable, boolean flag) throws Exception;

    @Override
    public void onNext(UserResponse entity) {
        hideDialog();
        // Evaluated outside the try, so an exception from isSucc leaves onNext.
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
            // false only when online and the error is none of these network types. If the network
            // check throws, onFailure is not called.
            if (NetUtil.isNetworkConnected(context) && !isSocketError && !(e instanceof ConnectException) && !(e instanceof TimeoutException)
                    && !(e instanceof NetworkErrorException) && !(e instanceof UnknownHostException)) {
                onFailure(e, false);
            } else {
                // Example: offline with any error, or online with a SocketTimeoutException, lands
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
     * Gets the full UserResponse.
     */
    protected abstract void onSuccess(UserResponse body) throws Exception;

    public void showDialog() {
        dialog.show();
    }
}
