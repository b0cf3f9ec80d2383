/*
 * Tests the outlets screen by picking filters and reading the outlet list after each pick. listed
 * waits until the RecyclerView's adapter holds the expected count, then builds and binds a row for
 * every position and keeps each row's name. pick clicks a filter, finds its options in the latest
 * popup window and taps them by text. The sequence checks that district and outlet type narrow the
 * list together, that resetting one filter keeps the other, and that a business-type pick narrows
 * it further.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.dalsavel.tsm.cst.citybus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;


import testing.App;
import testing.MultiAppTestRunner;

/** Service outlets: the filters (district, outlet type, business types) narrow the server's list. */
@RunWith(MultiAppTestRunner.class)
@App("citybus")
public class SalesNetworkNewActivityTest extends ServerTest {
    private SalesNetworkNewActivity outlets;

    /** The names of the outlets listed, once the list holds that many. */
    private List<String> listed(int count) throws InterruptedException {
        RecyclerView list = (RecyclerView) outlets.findViewById(R.id.rv_network);
        Flow.until(count + " outlets", () -> list.getAdapter().getItemCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Creates and binds a fresh holder for each position, so every row's text can be read
            // whether or not it has been laid out on screen.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            // The name is the text before the first " | ". For example, a row reading "A | B"
            // gives "A".
            names.add(Flow.texts(row.itemView).split(" \\| ")[0]);
        }
        return names;
    }

    /** Opens a filter and taps its option (by its text). */
    private void pick(int filter, int grid, String... options) {
        outlets.findViewById(filter).performClick();
        GridView view = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(grid);
        for (String option : options) {
            int i = 0;
            // getView is given a null convertView, so each call builds a new option view, and its
            // whole text is compared with the option.
            while (!Flow.texts(view.getAdapter().getView(i, null, view)).equals(option)) {
                i++;
            }
            // The click goes to a newly built view for the matching position.
            view.getAdapter().getView(i, null, view).performClick();
        }
    }

    @Test
    public void filtersNarrowTheList_andEachKeepsTheOthers() throws Exception {
        outlets = Flow.open(SalesNetworkNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SalesNetworkNewActivity.class)).get();
        // With no filter set, the server's four outlets are all listed.
        assertEquals(4, listed(4).size());

        pick(R.id.tv_allArea, R.id.gv_network, "鼓楼区");
        assertEquals(Arrays.asList("鼓楼服务中心", "五四路便利店"), listed(2));
        pick(R.id.tv_network, R.id.gv_network, "合作网点");
        assertEquals(Arrays.asList("五四路便利店"), listed(1));

        // Setting the outlet type back to "全部" keeps the district pick, so the two district
        // outlets return.
        pick(R.id.tv_network, R.id.gv_network, "全部");
        assertEquals(Arrays.asList("鼓楼服务中心", "五四路便利店"), listed(2));
        // Both options are tapped in order within the same business-type popup.
        pick(R.id.tv_businessType, R.id.rv_network, "挂失", "确定");
        assertEquals(Arrays.asList("鼓楼服务中心"), listed(1));
    }
}
