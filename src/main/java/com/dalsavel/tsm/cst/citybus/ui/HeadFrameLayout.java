/*
 * Measures a FrameLayout so its height is derived from the width it receives, and passes that
 * height to its children as an exact constraint.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 高宽比一直保持不变（宽:高 = 720:406）。
 */

public class HeadFrameLayout extends FrameLayout {

    public HeadFrameLayout(Context context) {
        super(context);
    }

    public HeadFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the spec's size in every mode.
     */
    private int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY){
            return size;
        }else if(mode == MeasureSpec.AT_MOST){
            return Math.min(size,size);
        }else {
            return size;
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measureSize(widthMeasureSpec);

        // A width of 1080 gives 1080*406/720 = 609; integer division drops any remainder. When the
        // width is 0, the parent's height spec is passed on unchanged.
        if (w != 0){
            int h =w*406/720;
            setMeasuredDimension(w,h);
            // Rewriting the height spec to EXACTLY h makes super.onMeasure measure the children
            // against the derived height and set the final size.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h,MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
