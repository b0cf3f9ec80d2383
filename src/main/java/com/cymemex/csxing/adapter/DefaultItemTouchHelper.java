/*
 * Wraps ItemTouchHelper unchanged, taking the callback that drives dragging.
 */
package com.cymemex.csxing.adapter;

import android.support.v7.widget.helper.ItemTouchHelper;

public class DefaultItemTouchHelper extends ItemTouchHelper{

    public DefaultItemTouchHelper(Callback callback) {
        super(callback);
    }
}
