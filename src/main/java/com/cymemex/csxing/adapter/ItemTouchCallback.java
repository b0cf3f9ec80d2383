/*
 * Declares three notifications about RecyclerView items: a holder moved from one position to a
 * target position, a holder being selected, and a holder being cleared.
 */
package com.cymemex.csxing.adapter;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchCallback{

    /**
     * item move
     */
    void onItemMove(RecyclerView.ViewHolder viewHolder, int itemPosition, int targetPosition);

    /**
     * item ready to be selected
     */
    void onItemSelected(RecyclerView.ViewHolder viewHolder);

    void onItemClear(RecyclerView.ViewHolder viewHolder);
}
