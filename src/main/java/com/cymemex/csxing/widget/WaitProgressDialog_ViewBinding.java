/*
 * Binds WaitProgressDialog's fields. The constructor finds the progress wheel and the message view
 * in source by id and assigns them, and ButterKnife's required lookup throws if either is absent
 * or of the wrong type.
 */
package com.cymemex.csxing.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import com.cymemex.csxing.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WaitProgressDialog_ViewBinding implements Unbinder {
  private WaitProgressDialog target;

  @UiThread
  public WaitProgressDialog_ViewBinding(WaitProgressDialog target, View source) {
    this.target = target;

    target.mProgressWheel = Utils.findRequiredViewAsType(source, R.id.progressWheel, "field 'mProgressWheel'", ProgressWheel.class);
    target.mWaitMessage = Utils.findRequiredViewAsType(source, R.id.wait_message, "field 'mWaitMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitProgressDialog target = this.target;
    // Clearing target on the first call makes a second unbind throw. Nulling the fields stops the
    // dialog from holding the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressWheel = null;
    target.mWaitMessage = null;
  }
}
