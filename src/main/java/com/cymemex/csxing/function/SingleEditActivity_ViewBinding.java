/*
 * Connects a SingleEditActivity's title, content and word-count fields to the views with matching
 * ids inside a source view, and clears them again in unbind. The source must already contain all
 * three ids, because each lookup is required, and unbind works only once.
 */
package com.cymemex.csxing.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.cymemex.csxing.R;

public class SingleEditActivity_ViewBinding implements Unbinder {
    private SingleEditActivity target;

    @UiThread
    public SingleEditActivity_ViewBinding(SingleEditActivity target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
        target.mTvWordNum = Utils.findRequiredViewAsType(source, R.id.tv_words_num, "field 'mTvWordNum'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SingleEditActivity temp = this.target;
        // Because target is cleared first, a second unbind() finds it null and throws here.
        if (temp == null) throw new IllegalStateException("Bindings already cleared.");
        this.target=null;

        temp.mTvTitle = null;
        temp.mEtContent = null;
        temp.mTvWordNum = null;
    }
}
