package com.cymemex.csxing.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 当微信登录支付授权完成后回调的Activity
 */
public class WXEntryActivity extends WXCallbackActivity {
}
