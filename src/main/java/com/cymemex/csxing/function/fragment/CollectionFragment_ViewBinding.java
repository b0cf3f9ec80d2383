/*
 * Connects CollectionFragment's three annotated view fields to views in the inflated layout by id,
 * and sets them to null again on unbind. ButterKnife.bind creates it, and the fragment keeps it as
 * its Unbinder.
 */
package com.cymemex.csxing.function.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymemex.csxing.R;
import com.cymemex.csxing.widget.pullableview.CSXPullRefresh;
import com.cymemex.csxing.widget.pullableview.PullableRecyclerView;

public class CollectionFragment_ViewBinding implements Unbinder {
  private CollectionFragment target;

  @UiThread
  public CollectionFragment_ViewBinding(CollectionFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is not of the given class; the quoted
    // text names the field in that error.
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.collection_list_view, "field 'mRecycleView'", PullableRecyclerView.class);
    target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'mRefreshView'", CSXPullRefresh.class);
    target.mNoContentLayout = Utils.findRequiredViewAsType(source, R.id.no_content_layout, "field 'mNoContentLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of quietly running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
    target.mRefreshView = null;
    target.mNoContentLayout = null;
  }
}
