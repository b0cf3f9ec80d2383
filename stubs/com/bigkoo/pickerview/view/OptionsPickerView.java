// Stand-in for Android-PickerView's OptionsPickerView (com.contrarywind, refused by the registry), with the member
// names MyProfileActivity uses: z(items) = setPicker, B(index) = setSelectOptions. One wheel (a NumberPicker,
// wrapping when the builder made it cyclic) in a dialog; the confirmed index goes to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final boolean cyclic;
    private final List<T> items = new ArrayList<>();
    private int selected;

    public OptionsPickerView(Context context, String title, boolean cancelableOutside, boolean cyclic, OnOptionsSelectListener listener) {
        super(context, title, cancelableOutside);
        this.cyclic = cyclic;
        this.listener = listener;
    }

    /**
     * The library has setPicker overloads for up to three linked lists, one wheel each; this stub
     * keeps only the single-list form and one wheel.
     */
    public void z(List<T> options) {
        items.clear();
        items.addAll(options);
        selected = 0;
    }

    public void B(int option) {
        selected = option;
    }

    @Override
    protected Dialog createDialog() {
        NumberPicker wheel = new NumberPicker(context);
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        if (labels.length > 0) {
            wheel.setMinValue(0);
            wheel.setMaxValue(labels.length - 1);
            wheel.setDisplayedValues(labels);
            wheel.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
        }
        wheel.setWrapSelectorWheel(cyclic);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheel)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    selected = wheel.getValue();
                    listener.onOptionsSelect(selected, 0, 0, wheel);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
