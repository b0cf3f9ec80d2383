/*
 * Single-choice grid of outlet filter options (area or outlet type). OptionGridAdapter draws the
 * cells; this class only passes the clicked position to its listener and keeps no selection of its
 * own.
 */
package com.dalsavel.tsm.cst.citybus.adapter;

import android.content.Context;
import android.view.View;

import com.dalsavel.tsm.cst.citybus.struct.NetWorkType;

import java.util.List;

/**
 * 网点筛选的单选项（区域或网点类型），点击一项回调其序号。
 */
public class NetworkOptionAdapter extends OptionGridAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;

    public NetworkOptionAdapter(Context context, List<NetWorkType> data) {
        super(context, data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPick(View view, int position) {
        // Clicks made before a listener is set are dropped.
        if (mListener != null) {
            mListener.onItemClick(view, position);
        }
    }
}
