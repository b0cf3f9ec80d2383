/*
 * RecyclerView list of card application and loss-report records. Each row shows the name, status,
 * card and business type, time and serial. The list is typed as any Parcelable, but every element
 * is cast to ServiceRecordlistBean when it is bound.
 */
package com.dalsavel.tsm.cst.citybus.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.struct.ServiceRecordlistBean;

import java.util.List;

/**
 * 办卡、挂失记录列表（ServiceRecordlistBean）：姓名与状态、卡类型与业务类型、时间、流水号。
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.Holder> {

    private final Context mContext;
    private final List<? extends Parcelable> mRecords;

    public RecordAdapter(Context context, List<? extends Parcelable> records) {
        mContext = context;
        // Kept by reference, so after changing the list the caller has to notify the adapter
        // itself.
        mRecords = records;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Precondition: every element is a ServiceRecordlistBean; any other Parcelable here throws
        // ClassCastException.
        ServiceRecordlistBean record = (ServiceRecordlistBean) mRecords.get(position);
        holder.name.setText(record.pName);
        holder.status.setText(record.status);
        // Card type and business type share one view, joined by two spaces.
        holder.type.setText(record.cardType + "  " + record.serviceType);
        holder.time.setText(record.time);
        holder.serial.setText(record.serial);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mRecords == null ? 0 : mRecords.size();
    }

    /**
     * Finds the five text views once per inflated row, so each bind only sets text.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView status;
        final TextView type;
        final TextView time;
        final TextView serial;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_record_name);
            status = (TextView) view.findViewById(R.id.tv_record_status);
            type = (TextView) view.findViewById(R.id.tv_record_type);
            time = (TextView) view.findViewById(R.id.tv_record_time);
            serial = (TextView) view.findViewById(R.id.tv_record_serial);
        }
    }
}
