package com.cymemex.csxing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import b.e.c.a.b.a_2;
import b.e.c.a.b.b_2;
import b.e.c.a.f.c_2;
import b.e.c.a.f.d;
import b.e.c.a.f.f;

/**
 * 从微信返回时的 Activity
 */
public class WXPayEntryActivity extends Activity implements d {

    private c_2 api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361908);
        api = f.a(this, "YOUR_WECHAT_APP_ID");
        api.c(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see this one, not the first.
        setIntent(intent);
        api.c(intent, this);
    }

    @Override
    public void onReq(a_2 req) {
    }

    @Override
    public void onResp(b_2 resp) {
        // type 5 with code 0: payment succeeded
        if (resp.b() == 5 && resp.a == 0) {
            Intent it = new Intent("paySuccess");
            // Only receivers in this app's own package get the broadcast.
            it.setPackage(getPackageName());
            sendBroadcast(it);
        }
        // Runs whatever the response, so this screen never stays open.
        finish();
    }
}
