package com.dalsavel.tsm.cst.citybus.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;
import com.nci.tkb.btjar.bean.ScanDeviceBean;

import java.util.List;

/**
 * 搜索到的蓝牙读卡器列表；设备没有名称时显示其地址。
 */
public class ScanDeviceListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ScanDeviceBean> mDevices;

    public ScanDeviceListAdapter(Context context, List<ScanDeviceBean> devices) {
        mContext = context;
        mDevices = devices;
    }

    @Override
    public int getCount() {
        return mDevices == null ? 0 : mDevices.size();
    }

    @Override
    public ScanDeviceBean getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String[] getDeviceNames() {
        String[] names = new String[getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = nameOf(getItem(i));
        }
        return names;
    }

    private static String nameOf(ScanDeviceBean bean) {
        BluetoothDevice device = bean.getDevice();
        String name = device.getName();
        return name == null || name.isEmpty() ? device.getAddress() : name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(nameOf(getItem(position)));
        return convertView;
    }
}
