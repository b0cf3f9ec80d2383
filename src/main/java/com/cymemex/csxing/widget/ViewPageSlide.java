/*
 * ViewPager whose swipe paging can be switched on and off. It starts disabled, so by default it
 * neither intercepts touches meant for its pages nor consumes any touch itself.
 */
package com.cymemex.csxing.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPageSlide extends ViewPager {
    private boolean slideEnabled = false;
    public ViewPageSlide(@NonNull Context context) {
        super(context);
    }

    public ViewPageSlide(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ViewPager's own touch handling runs only when the flag is set; otherwise this pager does not
     * claim the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return slideEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false without calling super means the pager does not drag and does not consume
        // the gesture.
        return slideEnabled && super.onTouchEvent(ev);
    }

    /**
     * Only the two touch handlers read this flag, so a change applies from the next touch event.
     */
    public void setSlide(boolean enabled) {
        this.slideEnabled = enabled;
    }
}
