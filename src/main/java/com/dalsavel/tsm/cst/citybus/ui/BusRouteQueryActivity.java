/*
 * Shows a bus route query web page in an embedded WebView with JavaScript and DOM storage turned
 * on. A progress bar tracks loading and is hidden once a load reaches 100. Links stay inside the
 * view, and the back key walks the page history before leaving the screen.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dalsavel.tsm.cst.citybus.R;

/**
 * 车辆查询
 */

public class BusRouteQueryActivity extends CldBaseActivity {
    private WebView mWebView_BusRoute;
    private ProgressBar mPb_Loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_route_query);
        initView();
    }

    private void initView() {
        mPb_Loading = (ProgressBar) findViewById(R.id.pb_loading);
        mWebView_BusRoute = (WebView) findViewById(R.id.webview_busroute);
        mWebView_BusRoute.getSettings().setJavaScriptEnabled(true);
        mWebView_BusRoute.getSettings().setDomStorageEnabled(true);
        // Every link loads in this same WebView; returning true tells the WebView the navigation
        // is already handled.
        mWebView_BusRoute.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView_BusRoute.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mPb_Loading.setProgress(newProgress);
                // INVISIBLE keeps the bar's layout space. The bar is never made visible again, so
                // later page loads update it while it stays hidden.
                if (newProgress == 100) {
                    mPb_Loading.setVisibility(View.INVISIBLE);
                }
            }
        });
        String url_busquery = "http://0512.mygolbs.com:8081/MyBuscs/";
        mWebView_BusRoute.loadUrl(url_busquery);
    }

    /**
     * This screen takes no presenter messages.
     */
    @Override
    public void receiveMsgPresenter(Message message) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history first; only when there is none does the key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView_BusRoute.canGoBack()) {
                mWebView_BusRoute.goBack();// 返回前一个页面
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
