/*
 * Shows the usage guide as a remote page in a WebView under the title "使用指南". It has a back button
 * that finishes the activity, hides the switch icon, and ignores presenter messages.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;

public class OperatingGuideActivity extends CldBaseActivity {
    private WebView mWebView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operating_guide);
        initUI();
    }

    private void initUI() {
        TextView title = (TextView)findViewById(R.id.title);
        title.setText("使用指南");
        ImageView im  = (ImageView)findViewById(R.id.imbtn_back);

        mWebView = (WebView)findViewById(R.id.wevview_operateguide);
        // Loads a fixed remote URL with an appId query parameter, so the page content comes from
        // that server.
        mWebView.loadUrl("https://www.transit-portal.example/unionApp/unionAppWeb/user/toOperatingGuide.action?appId=YOUR_APP_ID");
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        ImageView iv_im = (ImageView)findViewById(R.id.iv_switch);
        iv_im.setVisibility(View.GONE);
    }


    @Override
    public void receiveMsgPresenter(Message msg) {

    }

}
