/*
 * Adds a fixed gap to the left of and below each RecyclerView item, leaving drawing to the default
 * implementation.
 */
package com.cymemex.csxing.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space = 1;

    public SpaceItemDecoration(int orientation, int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Top and right keep whatever the recycler passed in, so with space 8 each item gets 8
            // px on its left and bottom only.
            outRect.left = space;
            outRect.bottom = space;
        }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

}
