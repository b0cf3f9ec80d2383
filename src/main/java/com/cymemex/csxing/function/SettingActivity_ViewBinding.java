/*
 * Wires SettingActivity to its layout. The constructor assigns the version text, the cache-size
 * text and the new-version badge to the activity's fields. It also gives each of the six setting
 * rows a debounced click listener that calls onViewClicked with the tapped view. The rows are kept
 * in fields so that unbind can remove their listeners; unbind also clears the activity's fields
 * and refuses to run twice.
 */
package com.cymemex.csxing.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymemex.csxing.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; a second unbind checks this and throws.
   */
  private SettingActivity target;

  private View viewUpdate;

  private View viewClear;

  private View viewResetPwd;

  private View viewLogout;

  private View viewDelUser;

  private View viewLog;

  /**
   * A missing id in source, or a view of the wrong class for the typed lookups, makes binding
   * throw, so these ids must stay in the settings layout.
   */
  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.mTversion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTversion'", TextView.class);
    target.mTvCache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'mTvCache'", TextView.class);
    target.mIvNew = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'mIvNew'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_update, "method 'onViewClicked'");
    viewUpdate = view;
    // Every row forwards to the same onViewClicked, which switches on the view id; the debouncing
    // listener ignores a repeat tap that arrives before the previous debounced click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "method 'onViewClicked'");
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_resetpwd, "method 'onViewClicked'");
    viewResetPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onViewClicked'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_deluser, "method 'onViewClicked'");
    viewDelUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_log, "method 'onViewClicked'");
    viewLog = view;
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
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTversion = null;
    target.mTvCache = null;
    target.mIvNew = null;

    // Removing each listener drops the anonymous class's reference to the activity, so a view kept
    // alive elsewhere cannot hold the screen in memory.
    viewUpdate.setOnClickListener(null);
    viewUpdate = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewResetPwd.setOnClickListener(null);
    viewResetPwd = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewDelUser.setOnClickListener(null);
    viewDelUser = null;
    viewLog.setOnClickListener(null);
    viewLog = null;
  }
}
