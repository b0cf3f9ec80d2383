package com.cymemex.csxing.function;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import b.e.c.a.c.n;
import b.e.c.a.f.f;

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

        if (!AppUtils.isWeChatInstalled(context)) {
            ToastUtils.showShort("您未安装微信，请先安装微信");
            return;
        }

        //打开对应的微信小程序
        switch (view.getId()) {
            case R.id.cx:
                b.e.c.a.f.c_2 api = f.a(context, "YOUR_WECHAT_APP_ID");
                n req = new n();
                req.c = "YOUR_MINI_PROGRAM_ID_1";
                req.e = 0;
                api.b(req);
                break;
            case R.id.lt:
                b.e.c.a.f.c_2 api2 = f.a(context, "YOUR_WECHAT_APP_ID");
                n req2 = new n();
                req2.c = "YOUR_MINI_PROGRAM_ID_2";
                req2.e = 0;
                api2.b(req2);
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

    @Override
    public void finish() {
        closeActivity();
    }
}
