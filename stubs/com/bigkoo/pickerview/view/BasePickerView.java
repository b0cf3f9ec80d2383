// Stand-in for Android-PickerView's BasePickerView (com.contrarywind, refused by the registry), with the member names
// MyProfileActivity uses: u() = show, p() = isShowing, f() = dismiss. The picker is a framework dialog built by
// the subclass each time it is shown.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;

public abstract class BasePickerView {
    protected final Context context;
    protected final String title;
    protected final boolean cancelableOutside;
    private Dialog dialog;

    protected BasePickerView(Context context, String title, boolean cancelableOutside) {
        this.context = context;
        this.title = title;
        this.cancelableOutside = cancelableOutside;
    }

    protected abstract Dialog createDialog();

    public void u() {
        if (p()) {
            return;
        }
        dialog = createDialog();
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        dialog.show();
    }

    public boolean p() {
        return dialog != null && dialog.isShowing();
    }

    public void f() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
