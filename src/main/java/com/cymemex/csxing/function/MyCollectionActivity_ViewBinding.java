/*
 * Connects MyCollectionActivity's tab layout and pager fields to views found by id under source.
 * Binding fails if either view is missing or has the wrong type, and unbind clears both fields
 * again.
 */
package com.cymemex.csxing.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymemex.csxing.R;
import com.cymemex.csxing.widget.ViewPageSlide;

public class MyCollectionActivity_ViewBinding implements Unbinder {
    private MyCollectionActivity target;

    @UiThread
    public MyCollectionActivity_ViewBinding(MyCollectionActivity target, View source) {
        this.target = target;

        target.mTlOrderSelector = Utils.findRequiredViewAsType(source, R.id.tl_orderSelector, "field 'mTlOrderSelector'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPageSlide.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCollectionActivity target = this.target;
        // target is nulled before the fields are cleared, so a second unbind throws instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTlOrderSelector = null;
        target.mViewPager = null;
    }
}
