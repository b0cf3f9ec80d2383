/*
 * Shows a fixed web page in a WebView with JavaScript on, keeps every clicked link inside the
 * WebView and drives a progress bar from the load progress. The back key steps through page
 * history before leaving, while the back button closes the screen directly.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.dalsavel.tsm.cst.citybus.R;

public class WeChatMartActivity extends CldBaseActivity implements View.OnClickListener {

    /** 返回 */
    private ImageButton mBtn_Back;
    private WebView mWebView_Mart;
    private ProgressBar pb_progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat_mart);
        initView();
        // Called after initView, so the views already exist when it runs.
        behaviorRecord("10");
    }

    @Override
    public void receiveMsgPresenter(Message msg) {}

    private void initView() {
        mBtn_Back    = (ImageButton) findViewById(R.id.imbtn_back);
        mBtn_Back.setOnClickListener(this);
        mWebView_Mart  =(WebView)findViewById(R.id.webview_mart);
        pb_progress    =(ProgressBar) findViewById(R.id.pb_loading);

        mWebView_Mart.getSettings().setJavaScriptEnabled(true);
        mWebView_Mart.setWebViewClient(new WebViewClient() {
            // Loading the URL in this same view and returning true stops the system from handing
            // links to an outside browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                //返回true
                return true;

            }

        });
        mWebView_Mart.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_progress.setProgress(newProgress);
                // The bar is hidden at 100 and not made visible again in this class, so later page
                // loads update an invisible bar.
                if (newProgress==100){
                    pb_progress.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The load starts only after both clients are set, so its progress and its link handling
        // go through them.
        mWebView_Mart.loadUrl(" https://weidian.com/s/1000000000?ifr=shopdetail&wfr=c");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbtn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && mWebView_Mart.canGoBack()){  //表示按返回键
            mWebView_Mart.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
