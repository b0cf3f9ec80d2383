/*
 * Multi-select grid of business types for the outlet filter. OptionGridAdapter draws each cell and
 * sends clicks to onPick, which flips the item's enabled flag and redraws the grid. onShow mirrors
 * that flag as the cell's selected state.
 */
package com.dalsavel.tsm.cst.citybus.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.struct.NetWorkType;

import java.util.List;

/**
 * 业务类型多选：点击一项切换其 enabled（选中显示为选中态）；最后一项是“确定”，点击时不切换。
 * 回调 onItemClick(view, 序号, 该项现在是否选中)。
 */
public class BusinessTypeAdapter extends OptionGridAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, boolean status);
    }

    private OnItemClickListener mListener;

    public BusinessTypeAdapter(Context context, List<NetWorkType> data) {
        super(context, data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onShow(TextView title, NetWorkType item) {
        title.setSelected(item.enabled);
    }

    @Override
    protected void onPick(View view, int position) {
        NetWorkType item = getItem(position);
        // The last cell is the confirm button, so its flag is left alone; in a list of five, a
        // click on position 4 only reports.
        if (position != getCount() - 1) {
            item.enabled = !item.enabled;
            notifyDataSetChanged();
        }
        if (mListener != null) {
            // status is the flag after toggling, or the confirm cell's unchanged flag.
            mListener.onItemClick(view, position, item.enabled);
        }
    }
}
