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
 * 网点筛选的单选项（区域或网点类型），点击一项回调其序号。
 */
public class NetworkOptionAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context mContext;
    private final List<NetWorkType> mData;
    private OnItemClickListener mListener;

    public NetworkOptionAdapter(Context context, List<NetWorkType> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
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
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }
}
