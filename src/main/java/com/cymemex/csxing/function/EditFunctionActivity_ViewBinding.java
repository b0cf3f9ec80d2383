/*
 * Puts the views with ids recyclerViewSel and recyclerViewAll from source into
 * EditFunctionActivity's two RecyclerView fields; findRequiredViewAsType fails if either is
 * missing or of another type. unbind clears both fields.
 */
package com.cymemex.csxing.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymemex.csxing.R;

public class EditFunctionActivity_ViewBinding implements Unbinder {
  private EditFunctionActivity target;

  @UiThread
  public EditFunctionActivity_ViewBinding(EditFunctionActivity target, View source) {
    this.target = target;

    target.mRecyclerViewSel = Utils.findRequiredViewAsType(source, R.id.recyclerViewSel, "field 'mRecyclerViewSel'", RecyclerView.class);
    target.mRecyclerViewAll = Utils.findRequiredViewAsType(source, R.id.recyclerViewAll, "field 'mRecyclerViewAll'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFunctionActivity target = this.target;
    // A second unbind throws, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewSel = null;
    target.mRecyclerViewAll = null;
  }
}
