/*
 * Connects six WebViewActivity fields, the content layout, the title and right texts, two image
 * buttons and the title bar, to views with matching ids in a source view, and nulls them in
 * unbind. Every lookup is required, so the source view must already hold all six ids; a second
 * unbind throws because target is cleared first.
 */
package com.cymemex.csxing.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.cymemex.csxing.R;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    @UiThread
    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class, naming the field in its message.
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", LinearLayout.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
        target.mIbLeft = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", ImageButton.class);
        target.mIbRight2 = Utils.findRequiredViewAsType(source, R.id.ib_right2, "field 'mIbRight2'", ImageButton.class);
        target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        WebViewActivity temp = this.target;
        if (temp == null) throw new IllegalStateException("Bindings already cleared.");
        this.target=null;

        temp.mContentLayout = null;
        temp.mTvTitle = null;
        temp.mTvRight = null;
        temp.mIbLeft = null;
        temp.mIbRight2 = null;
        temp.mRlTitle = null;
    }
}
