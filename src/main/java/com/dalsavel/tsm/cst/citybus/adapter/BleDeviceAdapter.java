package com.dalsavel.tsm.cst.citybus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;
import com.huichenghe.bleControl.Ble.LocalDeviceEntity;

import java.util.List;

/**
 * 搜索到的手环列表。
 */
public class BleDeviceAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<LocalDeviceEntity> mDevices;

    public BleDeviceAdapter(Context context, List<LocalDeviceEntity> devices) {
        mContext = context;
        mDevices = devices;
    }

    @Override
    public int getCount() {
        return mDevices == null ? 0 : mDevices.size();
    }

    @Override
    public LocalDeviceEntity getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String[] getDeviceNames() {
        String[] names = new String[getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getItem(i).getName();
        }
        return names;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(getItem(position).getName());
        return convertView;
    }
}
