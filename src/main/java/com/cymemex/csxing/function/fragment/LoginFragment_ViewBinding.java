/*
 * Connects LoginFragment's fields and click handler to its inflated layout. The constructor looks
 * up each required view by id and assigns it, then wires both third-party buttons to onViewClicked
 * through ButterKnife's DebouncingOnClickListener, which drops rapid repeat clicks. unbind
 * reverses all of this and may be called only once.
 */
package com.cymemex.csxing.function.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymemex.csxing.R;
import com.cymemex.csxing.widget.MyEditText;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * The two button views are kept only so unbind can detach their click listeners.
   */
  private View loginWxView;

  private View loginQqView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.mEtPhone, "field 'mEtPhone'", MyEditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.mEtPassword, "field 'mEtPassword'", MyEditText.class);
    target.mTvForgetPassword = Utils.findRequiredViewAsType(source, R.id.mTvForgetPassword, "field 'mTvForgetPassword'", TextView.class);
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.mBtnLogin, "field 'mBtnLogin'", Button.class);
    target.mCheckRememberPwd = Utils.findRequiredViewAsType(source, R.id.mCheckRememberPwd, "field 'mCheckRememberPwd'", CheckBox.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.mEtCode, "field 'mEtCode'", MyEditText.class);
    target.mImgCode = Utils.findRequiredViewAsType(source, R.id.mImgCode, "field 'mImgCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_login_wx, "method 'onViewClicked'");
    loginWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_qq, "method 'onViewClicked'");
    loginQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind fails at once, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPhone = null;
    target.mEtPassword = null;
    target.mTvForgetPassword = null;
    target.mBtnLogin = null;
    target.mCheckRememberPwd = null;
    target.mEtCode = null;
    target.mImgCode = null;

    // The listeners hold the fragment as target, so they are removed along with the view
    // references.
    loginWxView.setOnClickListener(null);
    loginWxView = null;
    loginQqView.setOnClickListener(null);
    loginQqView = null;
  }
}
