/*
 * Configures a WebView for network-only loading, DOM storage and windows opened by script. A page
 * that opens a new window gets a child WebView nested inside the main one. Links with the
 * payment-app scheme prefixes are handed to an external app, with a dialog offering a download
 * page if nothing can open them. http links load in place, and every other scheme is swallowed.
 * Load errors show a bundled 404 page, and SSL errors cancel the load.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalsavel.tsm.cst.citybus.R;

public class WebChargeActivity extends CldBaseActivity {

    private WebView mWebView = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cld_charge_layout);

        mWebView = (WebView) findViewById(R.id.charge_webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setSupportZoom(false);
        // LOAD_NO_CACHE fetches every resource from the network instead of from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);

        // Both flags are needed so that a script's window.open reaches onCreateWindow below.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.setWebChromeClient(new WebChromeClient() {

            WebView childWebView = null;
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The child WebView is added as a child view of the page that asked for it. It
                // reuses this chrome client, so its own popups nest the same way. It is handed
                // back through the WebViewTransport in resultMsg, and sending the message tells
                // the engine to load the new window there. Only the latest child is kept in
                // childWebView.
                childWebView = new WebView(view.getContext());
                view.addView(childWebView);

                childWebView.getSettings().setJavaScriptEnabled(true);
                childWebView.setWebViewClient(new WebViewClient());
                childWebView.setWebChromeClient(this);

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(childWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int res, String description, String failedUrl){
                // The error page is a local asset, so it can load even when the network is down.
                mWebView.loadUrl("file:///android_asset/404.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // If no installed app opens the URL, startActivity throws, and the catch turns
                // that into a dialog whose positive button opens a download page in a browser.
                // Either way true is returned, so the WebView never tries to load the scheme
                // itself.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try{
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    catch (Exception e){
                        new AlertDialog.Builder(WebChargeActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                }
                else if(url.startsWith("http") || url.startsWith("https")){
                    view.loadUrl(url);
                    return true;
                }

                // Any scheme other than the two handled above is consumed and ignored.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling on any SSL error stops the load, so a page with a certificate problem
                // is not displayed.
                handler.cancel();
            }
        });
    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){  //表示按返回键
            mWebView.goBack();   //后退
            return true;    //已处理
        }
        // With no page history, the key is passed to super for default handling.
        return super.onKeyDown(keyCode, event);
    }
}
