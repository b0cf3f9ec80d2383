/*
 * Drives long-press drag reordering in all four directions with swiping disabled, forwarding each
 * event to an ItemTouchCallback. A move hands the source and target adapter positions to
 * onItemMove, drag start calls onItemClear, and release calls onItemSelected.
 */
package com.cymemex.csxing.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DefaultItemCallback extends ItemTouchHelper.Callback {
    private ItemTouchCallback adapter;

    public DefaultItemCallback(ItemTouchCallback adapter) {
        this.adapter = adapter;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // clearView can fire while the list is laying out; the release callback is skipped then.
        if (!recyclerView.isComputingLayout()) {
            adapter.onItemSelected(viewHolder);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0 and isItemViewSwipeEnabled returns false, so onSwiped has nothing to
        // do.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        adapter.onItemMove(source, source.getAdapterPosition(), target.getAdapterPosition());
        // Reports the move as accepted whatever the adapter does with it.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            adapter.onItemClear(viewHolder);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
