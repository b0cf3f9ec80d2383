// Stand-in for Android-PickerView's TimePickerView (com.contrarywind, refused by the registry): a date picker
// dialog starting at the builder's date; the chosen date goes to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private final Calendar date;

    public TimePickerView(Context context, String title, boolean cancelableOutside, Calendar date, OnTimeSelectListener listener) {
        super(context, title, cancelableOutside);
        this.date = date == null ? Calendar.getInstance() : (Calendar) date.clone();
        this.listener = listener;
    }

    @Override
    protected Dialog createDialog() {
        DatePickerDialog dialog = new DatePickerDialog(context, (picker, year, month, day) -> {
            date.set(year, month, day);
            listener.onTimeSelect(date.getTime(), picker);
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        if (title != null) {
            dialog.setTitle(title);
        }
        return dialog;
    }
}
