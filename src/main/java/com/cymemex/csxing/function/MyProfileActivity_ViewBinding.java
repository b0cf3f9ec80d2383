/*
 * Binds MyProfileActivity: six views are found by id under source and assigned to the target's
 * fields, and five editable rows get click listeners that forward to onViewClicked. The row views
 * are kept in fields so unbind can remove their listeners. unbind then nulls the target's view
 * fields and its own references.
 */
package com.cymemex.csxing.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymemex.csxing.R;

public class MyProfileActivity_ViewBinding implements Unbinder {
    private MyProfileActivity target;

    /**
     * These row views are held only so unbind can detach the listeners registered in the
     * constructor.
     */
    private View avatarClickView;
    private View nameClickView;
    private View genderClickView;
    private View birthClickView;
    private View signatureClickView;

    @UiThread
    public MyProfileActivity_ViewBinding(MyProfileActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the field in its message. findRequiredView below does the same for the click targets.
        target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'mTvGender'", TextView.class);
        target.mTvDateOfBirth = Utils.findRequiredViewAsType(source, R.id.tv_dateOfBirth, "field 'mTvDateOfBirth'", TextView.class);
        target.mTvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'mTvSignature'", TextView.class);
        target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
        // One local is reused for each row before its reference is copied into the matching field.
        View view;
        view = Utils.findRequiredView(source, R.id.layout_editAvatar, "method 'onViewClicked'");
        avatarClickView = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast
        // double tap calls onViewClicked once rather than opening two pickers or pages.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_editName, "method 'onViewClicked'");
        nameClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_editGender, "method 'onViewClicked'");
        genderClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_editDateOfBirth, "method 'onViewClicked'");
        birthClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_editSignature, "method 'onViewClicked'");
        signatureClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyProfileActivity target = this.target;
        // The target is cleared first, so calling unbind a second time throws rather than touching
        // released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvHead = null;
        target.mTvName = null;
        target.mTvGender = null;
        target.mTvDateOfBirth = null;
        target.mTvSignature = null;
        target.mTvPhone = null;

        // The anonymous listeners capture target, so removing them stops the row views from
        // keeping the activity reachable after unbind.
        avatarClickView.setOnClickListener(null);
        avatarClickView = null;
        nameClickView.setOnClickListener(null);
        nameClickView = null;
        genderClickView.setOnClickListener(null);
        genderClickView = null;
        birthClickView.setOnClickListener(null);
        birthClickView = null;
        signatureClickView.setOnClickListener(null);
        signatureClickView = null;
    }
}
