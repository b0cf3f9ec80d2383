/*
 * RecyclerView list of service outlets. It copies the given outlets into its own list and binds
 * five text fields of each NetWorkInfo into an item_network card. Row clicks go to a single
 * listener with the row's current position. setData replaces the whole list and redraws every row.
 */
package com.dalsavel.tsm.cst.citybus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.struct.NetWorkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务网点列表：名称、地址、电话、营业时间、业务类型。
 */
public class NetworkAdapter extends RecyclerView.Adapter<NetworkAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context mContext;
    /**
     * The adapter keeps its own list, so adding to or removing from the caller's list shows
     * nothing until setData is called.
     */
    private final List<NetWorkInfo> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public NetworkAdapter(Context context, List<NetWorkInfo> data) {
        mContext = context;
        // A null list leaves the adapter empty.
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** 换成新的一组网点（null 为空）。 */
    public void setData(List<NetWorkInfo> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_network, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        NetWorkInfo info = mData.get(position);
        holder.name.setText(info.networkName);
        holder.address.setText(info.address);
        holder.phone.setText(info.phone);
        holder.time.setText(info.serviceTime);
        holder.type.setText(info.serviceTypeName);
        // A new click listener is set on each bind; it reads getAdapterPosition at click time
        // instead of capturing position, so a row that has moved since it was bound still reports
        // where it is now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets clicks;
                // while none is set, clicks are ignored.
                if (mListener != null) {
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Finds the five text views once per inflated card, so binding does not search the view tree
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final TextView phone;
        final TextView time;
        final TextView type;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_network_name);
            address = (TextView) view.findViewById(R.id.tv_network_address);
            phone = (TextView) view.findViewById(R.id.tv_network_phone);
            time = (TextView) view.findViewById(R.id.tv_network_time);
            type = (TextView) view.findViewById(R.id.tv_network_type);
        }
    }
}
