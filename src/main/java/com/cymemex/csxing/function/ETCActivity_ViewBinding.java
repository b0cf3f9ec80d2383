/*
 * Wires the views cx and lt of ETCActivity to its onViewClicked, each through a
 * DebouncingOnClickListener, and keeps both views so unbind can detach the listeners.
 */
package com.cymemex.csxing.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymemex.csxing.R;

public class ETCActivity_ViewBinding implements Unbinder {
  private ETCActivity target;

  private View cxView;

  private View ltView;

  @UiThread
  public ETCActivity_ViewBinding(final ETCActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks cx or lt, naming onViewClicked in the message.
    view = Utils.findRequiredView(source, R.id.cx, "method 'onViewClicked'");
    cxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lt, "method 'onViewClicked'");
    ltView = view;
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
    ETCActivity target = this.target;
    // Calling unbind twice throws; the first call removes both click listeners and drops the view
    // references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    cxView.setOnClickListener(null);
    cxView = null;
    ltView.setOnClickListener(null);
    ltView = null;
  }
}
