/*
 * Binds favorite entries into list rows whose look depends on the type given at construction.
 * Types 0 and 1 set an icon and the info name, and type 2 sets start and end names with a fixed
 * tag text. Every row registers its content view as a child click for the base adapter's
 * item-child listener. It also wires its delete view to the callback set through
 * setOnDelClickListener.
 */
package com.cymemex.csxing.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.cymemex.csxing.R;
import com.cymemex.csxing.entity.response.FavoriteResponse;

import java.util.List;

public class CollectionAdapter extends BaseQuickAdapter<FavoriteResponse.DataObjBean.ListBean, BaseViewHolder> {
    /**
     * Chosen once per adapter; any value other than 0, 1 or 2 leaves the row fields unset, and
     * only the divider and click wiring are applied.
     */
    private int type;
    private OnDelClickListener deleteListener;

    public CollectionAdapter(int layoutResId, @Nullable List<FavoriteResponse.DataObjBean.ListBean> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, FavoriteResponse.DataObjBean.ListBean item) {
        // Hides the divider under the final row only: with 3 items, position 2 gives 2 + 1 == 3,
        // so its line is gone. Both branches set visibility because recycled views keep their
        // previous state.
        if (holder.getLayoutPosition() + 1 == mData.size()) {
            holder.getView(R.id.div_line).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.div_line).setVisibility(View.VISIBLE);
        }

        switch (type) {
            case 0:
                holder.setImageResource(R.id.icon, R.mipmap.ic_collect_station);
                holder.setText(R.id.tv_info_name, item.getInfoName());
                break;
            case 1:
                holder.setImageResource(R.id.icon, R.mipmap.ic_collect_line);
                holder.setText(R.id.tv_info_name, item.getInfoName());
                break;
            case 2:
                holder.setText(R.id.start, item.getStartName());
                holder.setText(R.id.end, item.getEndName());
                holder.setText(R.id.tv_case_tag, "时间最短");
                break;
        }
        holder.addOnClickListener(R.id.content);
        holder.getView(R.id.tv_delete).setOnClickListener(view -> {
            if (null != deleteListener) {
                deleteListener.onDelete(view, item);
                // The swipe-menu container call runs only after a listener has handled the delete;
                // with no listener the tap does nothing.
                EasySwipeMenuLayout easySwipeMenuLayout = holder.getView(R.id.right_menu_item_container);
                easySwipeMenuLayout.d();
            }
        });
    }

    public void setOnDelClickListener(OnDelClickListener listener) {
        this.deleteListener = listener;
    }

    public interface OnDelClickListener {
        void onDelete(View view, FavoriteResponse.DataObjBean.ListBean data);
    }
}
