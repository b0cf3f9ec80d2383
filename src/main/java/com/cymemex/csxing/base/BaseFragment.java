/*
 * Base for the app's fragments. onCreate captures the hosting activity as context, loads
 * preferences and the stored account, and creates a wait dialog that onDestroy dismisses. The
 * helpers build a WebView URL with user parameters, move Rx work onto the IO scheduler and back to
 * the main thread, and read the user id stored under the account key.
 */
package com.cymemex.csxing.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.haoge.easyandroid.easy.EasyLog;
import com.haoge.easyandroid.easy.EasyToast;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.cymemex.csxing.function.WebViewActivity;
import com.cymemex.csxing.util.AppPreferences;
import com.cymemex.csxing.util.StringUtils2;
import com.cymemex.csxing.widget.WaitProgressDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class BaseFragment extends RxFragment {
    protected WaitProgressDialog waitDialog;
    public double latitude, longitude;
    public AppPreferences preferences;
    private String userAccount;
    protected Context context;

    protected void dismissWaitDialog() {
        Dialog dialog = waitDialog;
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Uses the account read once in onCreate, so a later login is not seen here. No ISLOGIN check
     * is made, unlike BaseActivity.getLoginUserId.
     */
    public String getUserId2() {
        return preferences.getString(userAccount + "USERID");
    }

    public void printLog(Object object) {
        EasyLog.k.b().e(object);
    }

    public <T> io.reactivex.ObservableTransformer<T,T> ioToMainTransformer() {
        return new io.reactivex.ObservableTransformer<T,T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    protected void showWaitDialog(boolean cancelable) {
        // Applied on every call, so each show uses the requested cancelable setting.
        waitDialog.setCanceledOnTouchOutside(cancelable);
        waitDialog.setCancelable(cancelable);
        waitDialog.show();
    }

    public void showToast(int resId) {
        EasyToast.e().f(resId);
    }

    public void showToast(String text) {
        EasyToast.e().g(text);
    }

    protected void openWebView(String url){
        // Always joins with "&", so url must already carry a query string: "a.html?x=1" becomes
        // "a.html?x=1&origin=0&userId=…". Unlike BaseActivity.openPage, this adds the account and
        // no timestamp.
        String newUrl = url + "&origin=0"+"&userId=" + StringUtils2.nullToEmpty(getUserId2())+"&htmlVersion="+preferences.getString("HTMLVERSION")+"&account="+preferences.getString("USERACCOUNT")+"&createTime="+preferences.getString("CREATETIME")+"&myAddress="+Uri.encode(preferences.getString("MYADDRESS"))+"&name="+Uri.encode(preferences.getString("USERNAME"));
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("INTENT_DATA", newUrl);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is assigned inside the call, so it is the activity the fragment is attached to
        // when it is created. The preferences and the dialog both depend on it.
        preferences = AppPreferences.getInstance(context = this.getActivity());
        userAccount = preferences.getString("USERACCOUNT");
        waitDialog = new WaitProgressDialog(getActivity(), "请稍后");
    }

    @Override
    public void onDestroy() {
        dismissWaitDialog();
        super.onDestroy();
    }
}
