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
 * 业务类型多选：点击一项切换其 enabled（选中显示为选中态）；最后一项是“确定”，点击时不切换。
 * 回调 onItemClick(view, 序号, 该项现在是否选中)。
 */
public class BusinessTypeAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, boolean status);
    }

    private final Context mContext;
    private final List<NetWorkType> mData;
    private OnItemClickListener mListener;

    public BusinessTypeAdapter(Context context, List<NetWorkType> data) {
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
        final NetWorkType item = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.tv_option);
        title.setText(item.title);
        title.setSelected(item.enabled);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != getCount() - 1) {
                    item.enabled = !item.enabled;
                    notifyDataSetChanged();
                }
                if (mListener != null) {
                    mListener.onItemClick(v, position, item.enabled);
                }
            }
        });
        return convertView;
    }
}
