/*
 * Base for the Bluetooth device lists. It holds the scanned devices by reference, draws one
 * item_device row per entry and builds an array of names. Subclasses decide how a device is named
 * through nameOf.
 */
package com.dalsavel.tsm.cst.citybus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;

import java.util.List;

/**
 * 搜索到的蓝牙设备列表（读卡器、手环）：每台设备一行，显示 nameOf 给出的名称。
 */
public abstract class DeviceListAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mDevices;

    protected DeviceListAdapter(Context context, List<T> devices) {
        mContext = context;
        mDevices = devices;
    }

    /** 列表与选择框里显示的设备名称。 */
    protected abstract String nameOf(T device);

    @Override
    public int getCount() {
        // A null list counts as empty, giving no rows and an empty name array.
        return mDevices == null ? 0 : mDevices.size();
    }

    @Override
    public T getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Names come in list order, so index i of the array matches row i.
     */
    public String[] getDeviceNames() {
        String[] names = new String[getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = nameOf(getItem(i));
        }
        return names;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused and only its name text is rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(nameOf(getItem(position)));
        return convertView;
    }
}
