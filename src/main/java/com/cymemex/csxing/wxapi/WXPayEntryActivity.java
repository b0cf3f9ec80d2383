/*
 * Receives callbacks from the WeChat Open SDK. onCreate creates the SDK API once, and onNewIntent
 * reuses it. Each delivered intent goes to handleIntent with this activity as the handler, and
 * onResp tells the rest of this app about a successful payment before closing.
 */
package com.cymemex.csxing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cymemex.csxing.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 从微信返回时的 Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent when this activity is reused
        // rather than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // type 5 with code 0: payment succeeded
        if (resp.getType() == 5 && resp.errCode == 0) {
            Intent it = new Intent("paySuccess");
            // Limiting the broadcast to this package means only this app's receivers get the
            // paySuccess action.
            it.setPackage(getPackageName());
            sendBroadcast(it);
        }
        // This runs for every response, success or not, so the screen closes after each result
        // from WeChat.
        finish();
    }
}
