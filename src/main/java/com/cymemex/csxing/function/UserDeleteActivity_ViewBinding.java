/*
 * Connects UserDeleteActivity's five @BindView fields to views found by id inside a source view,
 * and clears them again in unbind. The source must already contain every id, because each lookup
 * is required and fails otherwise; after unbind the activity's fields are null and this binding
 * cannot be reused.
 */
package com.cymemex.csxing.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymemex.csxing.R;
import com.cymemex.csxing.widget.MyEditText;

public class UserDeleteActivity_ViewBinding implements Unbinder {
    private UserDeleteActivity target;

    @UiThread
    public UserDeleteActivity_ViewBinding(UserDeleteActivity target, View source) {
        this.target = target;

        // The quoted string names the field in the error raised when the id is missing or has the
        // wrong view type.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", MyEditText.class);
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", MyEditText.class);
        target.mBtnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'mBtnOk'", Button.class);
        target.mTvGetCode = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        UserDeleteActivity temp = this.target;
        // Clearing target first makes any later unbind call throw here.
        if (temp == null) throw new IllegalStateException("Bindings already cleared.");
        this.target=null;

        temp.mTvTitle = null;
        temp.mEtPhone = null;
        temp.mEtCode = null;
        temp.mBtnOk = null;
        temp.mTvGetCode = null;
    }
}
