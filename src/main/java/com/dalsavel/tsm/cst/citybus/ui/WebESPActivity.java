/*
 * Shows the WebView from the shared charge layout with JavaScript on and cache-first loading, and
 * makes the back key step back through page history before leaving the screen.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalsavel.tsm.cst.citybus.R;

public class WebESPActivity extends CldBaseActivity {
    private WebView mWebView = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cld_charge_layout);

        mWebView = (WebView) findViewById(R.id.charge_webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
        // network only on a miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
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
        // Otherwise the key is passed to super when there is no page history.
        return super.onKeyDown(keyCode, event);
    }
}
