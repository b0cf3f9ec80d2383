/*
 * Assigns PhotoBrowersFragment's four bound views from the inflated layout by id, and each lookup
 * fails if the view is missing or of the wrong type. unbind sets those fields back to null. It
 * throws if called a second time, since the first call clears target.
 */
package com.cymemex.csxing.function.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymemex.csxing.R;

public class PhotoBrowersFragment_ViewBinding implements Unbinder {
  private PhotoBrowersFragment target;

  @UiThread
  public PhotoBrowersFragment_ViewBinding(PhotoBrowersFragment target, View source) {
    this.target = target;

    target.mBg = Utils.findRequiredViewAsType(source, R.id.mBg, "field 'mBg'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.mTvPage = Utils.findRequiredViewAsType(source, R.id.mTvPage, "field 'mTvPage'", TextView.class);
    target.mTvSave = Utils.findRequiredViewAsType(source, R.id.mTvSave, "field 'mTvSave'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoBrowersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBg = null;
    target.mViewPager = null;
    target.mTvPage = null;
    target.mTvSave = null;
  }
}
