/*
 * Binds the nine views ChangePwdActivity declares with @BindView: the constructor looks each id up
 * in source and stores the typed view in the matching field, and unbind releases them again.
 */
package com.cymemex.csxing.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymemex.csxing.R;
import com.cymemex.csxing.widget.MyEditText;

public class ChangePwdActivity_ViewBinding implements Unbinder {
  private ChangePwdActivity target;

  @UiThread
  public ChangePwdActivity_ViewBinding(ChangePwdActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another class, naming the
    // field in the message, so the layout must contain all nine ids with these types.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", MyEditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", MyEditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", MyEditText.class);
    target.mEtAgainPassword = Utils.findRequiredViewAsType(source, R.id.et_again_password, "field 'mEtAgainPassword'", MyEditText.class);
    target.mBtnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'mBtnOk'", Button.class);
    target.mTvGetCode = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
    target.mPwdLayout = Utils.findRequiredViewAsType(source, R.id.pwd_layout, "field 'mPwdLayout'", RelativeLayout.class);
    target.mPwdLayout2 = Utils.findRequiredViewAsType(source, R.id.pwd_layout2, "field 'mPwdLayout2'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePwdActivity target = this.target;
    // A second unbind throws because target is cleared first; afterwards every bound field of the
    // activity is null, so code using those views must not run after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mEtPhone = null;
    target.mEtCode = null;
    target.mEtPassword = null;
    target.mEtAgainPassword = null;
    target.mBtnOk = null;
    target.mTvGetCode = null;
    target.mPwdLayout = null;
    target.mPwdLayout2 = null;
  }
}
