/*
 * Routes an RxJava stream of FavoriteResponse to abstract callbacks. A successful response goes to
 * onSuccess whole, a failed one goes to showResponseMsg, and errors go to onFailure with a network
 * flag. showDialog and dismissDialog are empty hooks reached through startRequest on subscribe and
 * hideDialog on each result, so no progress is shown unless a subclass overrides them. Exceptions
 * from the callbacks are printed, not rethrown.
 */
package com.cymemex.csxing.callback;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.cymemex.csxing.entity.response.FavoriteResponse;
import com.cymemex.csxing.util.NetUtil;
import com.cymemex.csxing.widget.WaitProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class FavoriteSubscriber implements Observer<FavoriteResponse>{

    protected Context context;

    public FavoriteSubscriber(Context context){
        this.context = context;
        new WaitProgressDialog(this.context, "请稍后");
    }
    public void dismissDialog() {
    }

    /**
     * Abstract here, so each subclass decides how a failed response is reported.
     */
    protected abstract void showResponseMsg(FavoriteResponse response) throws Exception;

    protected abstract void onFailure(Throwable throwable, boolean flag) throws Exception;

    @Override
    public void onNext(FavoriteResponse entity) {
        hideDialog();
        // Outside the try, so an exception from isSucc propagates out of onNext.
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
                // Example: online with a SocketTimeoutException gives true; online with an error
                // of none of the listed types gives false.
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
     * Gets the full FavoriteResponse.
     */
    protected abstract void onSuccess(FavoriteResponse body) throws Exception;

    public void showDialog() {
    }

}
