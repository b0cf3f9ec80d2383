// Stand-in for Android-PickerView's TimePickerBuilder (com.contrarywind, refused by the registry), with the member
// names MyProfileActivity uses: c(b) = setOutSideCancelable, d(title) = setTitleText, b(calendar) = setDate,
// a() = build.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean cancelableOutside = true;
    private String title;
    private Calendar date;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder c(boolean cancelable) {
        this.cancelableOutside = cancelable;
        return this;
    }

    public TimePickerBuilder d(String title) {
        this.title = title;
        return this;
    }

    public TimePickerBuilder b(Calendar date) {
        this.date = date;
        return this;
    }

    /**
     * The view built here wraps a framework DatePickerDialog that offers only year, month and day,
     * not the library's scrolling wheel picker.
     */
    public TimePickerView a() {
        return new TimePickerView(context, title, cancelableOutside, date, listener);
    }
}
