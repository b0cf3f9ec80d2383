/*
 * Binds GhActivity's toggle field and routes clicks on tv_confirm, ll_locate and ll_news to
 * onViewClicked through ButterKnife's DebouncingOnClickListener, which ignores rapid repeated
 * clicks. The three views are kept in fields so that unbind can detach their listeners after
 * clearing the toggle field; a second unbind throws.
 */
package com.cymemex.csxing.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymemex.csxing.R;

public class GhActivity_ViewBinding implements Unbinder {
  private GhActivity target;

  private View viewConfirm;

  private View viewLocate;

  private View viewNews;

  @UiThread
  public GhActivity_ViewBinding(GhActivity target, View source) {
    this.target = target;

    target.mTglbtnDefault = Utils.findRequiredViewAsType(source, R.id.tglBtn_default, "field 'mTglbtnDefault'", ToggleButton.class);
    View view;
    // findRequiredView throws when the id is absent, so the layout must contain all three
    // clickable views.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_locate, "method 'onViewClicked'");
    viewLocate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_news, "method 'onViewClicked'");
    viewNews = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GhActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTglbtnDefault = null;

    // Listeners are removed before the references are dropped, so a view that outlives the
    // activity no longer calls into it.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewLocate.setOnClickListener(null);
    viewLocate = null;
    viewNews.setOnClickListener(null);
    viewNews = null;
  }
}
