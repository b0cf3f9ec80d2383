/*
 * Puts the views with ids lr_tabLayout and lr_viewpager from source into LoginActivity's TabLayout
 * and ViewPager fields, failing through findRequiredViewAsType if either is absent or of another
 * type. unbind clears both fields.
 */
package com.cymemex.csxing.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymemex.csxing.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mTlOrderSelector = Utils.findRequiredViewAsType(source, R.id.lr_tabLayout, "field 'mTlOrderSelector'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.lr_viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTlOrderSelector = null;
    target.mViewPager = null;
  }
}
