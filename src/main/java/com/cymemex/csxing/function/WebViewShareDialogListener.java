/*
 * Acts on a picked entry of WebViewActivity's share menu: positions 0 to 3 share the activity's
 * shareWeb to WEIXIN, WEIXIN_CIRCLE, QQ and QZONE, reporting through shareListener, and position 4
 * copies currentUrl to the clipboard. Any other position does nothing.
 */
package com.cymemex.csxing.function;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.hss01248.dialog.i.b_2;
import com.cymemex.csxing.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

class WebViewShareDialogListener extends b_2 {

  final WebViewActivity activity;

  WebViewShareDialogListener(WebViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void b(CharSequence text, int menuPosition) {
    switch (menuPosition) {
      case 0:
        //微信好友
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(activity.shareWeb).setCallback(activity.shareListener).share();
        break;
      case 1:
        //微信朋友圈
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(activity.shareWeb).setCallback(activity.shareListener).share();
        break;
      case 2:
        //QQ
        new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withMedia(activity.shareWeb).setCallback(activity.shareListener).share();
        break;
      case 3:
        //QQ空间
        new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).withMedia(activity.shareWeb).setCallback(activity.shareListener).share();
        break;
      case 4:
        // 将文本内容放到系统剪贴板里。
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is "text"; the copied content is currentUrl, not the shareWeb object.
        cm.setPrimaryClip(ClipData.newPlainText("text", activity.currentUrl));
        // White background and black text are set on the default toast maker before the
        // confirmation is shown.
        ToastUtils.getDefaultMaker().setBgColor(activity.context.getResources().getColor(R.color.white));
        ToastUtils.getDefaultMaker().setTextColor(activity.context.getResources().getColor(R.color.black));
        ToastUtils.showShort("复制成功");
        break;
    }
  }

}
