/*
 * Opens the url from the out_urls extra in a WebView with JavaScript and DOM storage on, shows
 * each page's title in the header and steps back through page history on the back key. Every link
 * the page follows goes through openUrl. That method leaves ordinary web links to the WebView,
 * reloads links on the payment host with a Referer header when the wechat extras allow it, and
 * hands any other scheme to the system.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 轮播图点开的广告页：在 WebView 里打开 out_urls。
 * isWechatPay 为 "1" 时页面里有微信支付：微信 H5 支付页（wx.tenpay.com）带上 wechatAddress 作为 Referer 打开，
 * weixin:// 链接交给微信。
 */
public class AdvanceActivity extends CldBaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private TextView mTitle;
    private boolean mWechatPay;
    private String mWechatAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance);
        Intent intent = getIntent();
        String url = intent.getStringExtra("out_urls");
        // Only the exact string "1" turns the wechat handling on; a missing extra gives null and
        // so false.
        mWechatPay = "1".equals(intent.getStringExtra("isWechatPay"));
        mWechatAddress = intent.getStringExtra("wechatAddress");

        ImageButton back = (ImageButton) findViewById(R.id.imbtn_back);
        back.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        findViewById(R.id.iv_switch).setVisibility(View.GONE);
        mWebView = (WebView) findViewById(R.id.wv_advance);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitle.setText(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openUrl(view, url);
            }
        });
        LogUtils.log("advance --> " + url);
        // With no url the WebView stays blank, but the screen still opens.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Returns true when it has handled the url itself and false to let the WebView load it. For
     * example, an https url on the checked payment host is reloaded with the Referer when
     * mWechatPay is true and wechatAddress is not empty. The same url without those, or any other
     * http(s) url, returns false, and any non-http scheme goes to startActivity.
     */
    private boolean openUrl(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (mWechatPay && !TextUtils.isEmpty(mWechatAddress) && url.startsWith("https://wx.tenpay.com")) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", mWechatAddress);
                view.loadUrl(url, headers);
                return true;
            }
            return false;
        }
        // weixin://、alipays:// 等由对应的应用打开
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the scheme, a toast is shown and true is still
            // returned, so the WebView does not try to load it.
            showToast("未安装可以打开此链接的应用");
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imbtn_back) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while the WebView has history; on the first page the key
        // falls through and the Activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This screen does nothing with presenter messages.
     */
    @Override
    public void receiveMsgPresenter(Message msg) {
    }
}
