/*
 * Fills MsgActivity's three view fields from the source view, checking each one's id and type, and
 * clears them again in unbind. The constructor throws if any id is missing or has another class;
 * unbind throws if it is called a second time.
 */
package com.cymemex.csxing.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymemex.csxing.R;
import com.cymemex.csxing.widget.pullableview.CSXPullRefresh;
import com.cymemex.csxing.widget.pullableview.PullableRecyclerView;

public class MsgActivity_ViewBinding implements Unbinder {
  private MsgActivity target;

  @UiThread
  public MsgActivity_ViewBinding(MsgActivity target, View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.mRecycleView, "field 'mRecycleView'", PullableRecyclerView.class);
    target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.mRefreshView, "field 'mRefreshView'", CSXPullRefresh.class);
    target.mNoContentLayout = Utils.findRequiredViewAsType(source, R.id.mNoContentLayout, "field 'mNoContentLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting the target to null before clearing the fields makes any repeated unbind fail at the
    // check above.
    this.target = null;

    target.mRecycleView = null;
    target.mRefreshView = null;
    target.mNoContentLayout = null;
  }
}
