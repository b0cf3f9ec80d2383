// Stand-in for Android-PickerView's OptionsPickerBuilder (com.contrarywind, refused by the registry), with the member
// names MyProfileActivity uses: d(title) = setTitleText, b(c1, c2, c3) = setCyclic (the first wheel is the one
// shown), c(b) = setOutSideCancelable, a() = build.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private boolean cancelableOutside = true;
    private boolean cyclic;
    private String title;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder d(String title) {
        this.title = title;
        return this;
    }

    public OptionsPickerBuilder b(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic = cyclic1;
        return this;
    }

    public OptionsPickerBuilder c(boolean cancelable) {
        this.cancelableOutside = cancelable;
        return this;
    }

    public <T> OptionsPickerView<T> a() {
        return new OptionsPickerView<>(context, title, cancelableOutside, cyclic, listener);
    }
}
