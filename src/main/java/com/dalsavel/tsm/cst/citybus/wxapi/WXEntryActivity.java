package com.dalsavel.tsm.cst.citybus.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调入口，须位于应用包名下的 wxapi 包中。
 */
public class WXEntryActivity extends WXCallbackActivity{
}
