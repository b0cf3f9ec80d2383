/*
 * Shows an about screen with the installed app's version name, a back button and a tappable site
 * link. onCreate sets the layout before calling initUI, because the findViewById lookups in initUI
 * need the inflated views. initUI then registers this activity as the click listener for both
 * controls. onClick routes each click by its view id.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;

public class AboutUsActivity extends CldBaseActivity implements View.OnClickListener {

    private ImageButton mImg_Button;
    private TextView mTv_Link,mAppVersion;

    private void initUI() {
        mImg_Button = (ImageButton) findViewById(R.id.imbtn_back);
        mTv_Link = (TextView) findViewById(R.id.tv_link);
        mAppVersion = (TextView) findViewById(R.id.tv_appversion);

        // The version comes from this package's own PackageInfo. If the lookup throws
        // NameNotFoundException, the stack trace is printed and the version label keeps whatever
        // text the layout gave it.
        PackageManager manager=getPackageManager();
        String version = null;
        try {
            PackageInfo packageInfo= manager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
            mAppVersion.setText("当前版本 : "+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mImg_Button.setOnClickListener(this);
        mTv_Link.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbtn_back:
                finish();
                break;

            case R.id.tv_link:
               // Opens the site in an app that handles ACTION_VIEW for this http URI.
               startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.transit.example")));
                break;
            default:
                break;
        }
    }

    /**
     * This screen does not act on presenter messages.
     */
    @Override
    public void receiveMsgPresenter(Message message) {

    }
}
