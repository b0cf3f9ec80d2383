// Stand-in for umeng share's WXCallbackActivity (umeng share SDK, not served; the WeChat sign-in/share service is
// not rebuilt): the wxapi.WXEntryActivity both apps declare. Hands the Intent WeChat sends to the served WeChat
// OpenSDK (app id from PlatformConfig.setWeixin), logs the request/response and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXCallbackActivity";
    protected IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        String appId = PlatformConfig.getWeixinAppId();
        if (appId != null) {
            api = WXAPIFactory.createWXAPI(this, appId, false);
            try {
                api.handleIntent(intent, this);
            } catch (RuntimeException e) {
                Log.w(TAG, "WeChat intent not handled", e);
            }
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "WeChat request " + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "WeChat response type " + resp.getType() + " code " + resp.errCode);
    }
}
