package com.cymemex.csxing.widget.support;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Utility helper for moving a {@link View} around using {@link View#offsetLeftAndRight(int)} and
 * {@link View#offsetTopAndBottom(int)}.
 * <p/>
 * <p>Also the setting of absolute offsets (similar to translationX/Y), rather than additive
 * offsets.</p>
 */
public class ViewOffsetHelper {

    private final View view;

    private int layoutTop;
    private int layoutLeft;
    private int topAndBottomOffset;
    private int leftAndRightOffset;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /**
     * Call right after each layout pass: the current top and left become the base for all offsets,
     * so an already-offset view would shift that base.
     */
    public void onViewLayout() {
        // Now grab the intended top
        this.layoutTop = this.view.getTop();
        this.layoutLeft = this.view.getLeft();

        // And offset it as needed
        updateOffsets();
    }

    /**
     * Shifts by the gap between the wanted and current offset, so calling again leaves the view
     * unchanged. Example: layoutTop 100, top now 110, wanted 30, so it moves down 20.
     */
    private void updateOffsets() {
        final View v = this.view;
        int currentOffsetVertical = v.getTop() - layoutTop;
        ViewCompat.offsetTopAndBottom(v, topAndBottomOffset - (currentOffsetVertical));

        int currentOffsetLeftRight = v.getLeft() - layoutLeft;
        ViewCompat.offsetLeftAndRight(v, leftAndRightOffset - (currentOffsetLeftRight));
    }

    /**
     * Set the top and bottom offset for this {@link ViewOffsetHelper}'s view.
     *
     * @param offset the offset in pixels to set on the view.
     * @return true if the offset has changed
     */
    public boolean setTopAndBottomOffset(int offset) {
        // An unchanged offset skips the view update and returns false.
        if (topAndBottomOffset != offset) {
            topAndBottomOffset = offset;
            updateOffsets();
            return true;
        }
        return false;
    }

    /**
     * Set the left and right offset for this {@link ViewOffsetHelper}'s view.
     *
     * @param offset the offset in pixels to set on the view.
     * @return true if the offset has changed
     */
    public boolean setLeftAndRightOffset(int offset) {
        if (leftAndRightOffset != offset) {
            leftAndRightOffset = offset;
            updateOffsets();
            return true;
        }
        return false;
    }

    public int getTopAndBottomOffset() {
        return topAndBottomOffset;
    }
}
