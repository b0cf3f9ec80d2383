/*
 * Click listener that forwards a click to onSafeClick only if more than 3000 ms have passed since
 * the last forwarded click on this instance.
 */
package com.cymemex.csxing.widget;

import android.view.View;

import java.util.Calendar;

public abstract class SafeClickListener implements View.OnClickListener {
    /**
     * Starting at 0 lets the first click through.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        if (currentTimeMillis - lastClickTime > 3000) { // 3s 内只能点击一次
            lastClickTime =  currentTimeMillis;
            onSafeClick(v);
        }
    }

    protected abstract void onSafeClick(View v);
}
