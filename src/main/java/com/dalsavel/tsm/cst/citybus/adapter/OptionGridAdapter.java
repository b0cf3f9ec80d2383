/*
 * Base grid adapter for the outlet filter popup. It shows the title of each NetWorkType in an
 * item_network_option cell, lets subclasses add per-cell state in onShow, and sends clicks to
 * onPick. The data list is held by reference, so a subclass that changes an item and calls
 * notifyDataSetChanged sees the change redrawn.
 */
package com.dalsavel.tsm.cst.citybus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.struct.NetWorkType;

import java.util.List;

/**
 * 网点筛选弹窗里的选项网格：每项一格，显示其 title；点击一项交给 onPick。
 */
public abstract class OptionGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<NetWorkType> mData;

    protected OptionGridAdapter(Context context, List<NetWorkType> data) {
        mContext = context;
        mData = data;
    }

    /** 点击了第 position 项。 */
    protected abstract void onPick(View view, int position);

    /** 显示一项时的附加状态（默认无）。 */
    protected void onShow(TextView title, NetWorkType item) {
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public NetWorkType getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_network_option, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_option);
        title.setText(getItem(position).title);
        // Runs after the title is set, so a subclass can style the same view.
        onShow(title, getItem(position));
        // The click listener is replaced on every getView, so a recycled cell reports its new
        // position, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPick(v, position);
            }
        });
        return convertView;
    }
}
