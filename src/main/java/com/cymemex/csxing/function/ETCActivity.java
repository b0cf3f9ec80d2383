/*
 * Screen offering two shortcuts, the views cx and lt, that each open a WeChat mini program through
 * the WeChat open SDK once it has checked that WeChat is installed. Clicks arrive through the
 * ButterKnife binding set up in onCreate.
 */
package com.cymemex.csxing.function;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.cymemex.csxing.R;
import com.cymemex.csxing.base.BaseActivity;
import com.cymemex.csxing.util.AppUtils;

public class ETCActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_etc;
    }

    @Override
    protected void onCreate(Bundle saveIntanceState) {
        super.onCreate(saveIntanceState);
        ButterKnife.bind(this);
    }

    //初始化视图
    @Override
    protected void initViews() {

    }

    @OnClick({R.id.cx, R.id.lt})
    public void onViewClicked(View view) {

        // Without WeChat a toast is shown and neither request is built.
        if (!AppUtils.isWechatInstalled(context)) {
            ToastUtils.showShort("您未安装微信，请先安装微信");
            return;
        }

        //打开对应的微信小程序
        switch (view.getId()) {
            // Both cases create an IWXAPI for the same app id and send a launch request of type 0;
            // they differ only in the mini-program user name.
            case R.id.cx:
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID_1";
                req.miniprogramType = 0;
                api.sendReq(req);
                break;
            case R.id.lt:
                IWXAPI api2 = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req2 = new WXLaunchMiniProgram.Req();
                req2.userName = "YOUR_MINI_PROGRAM_ID_2";
                req2.miniprogramType = 0;
                api2.sendReq(req2);
                break;
        }
    }

    @Override
    public void onReturnClick(View v) {
        onBackPressed();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onForwardClick(View view) {
    }

    /**
     * Every finish() on this screen goes to closeActivity() instead of the default finish.
     */
    @Override
    public void finish() {
        closeActivity();
    }
}
