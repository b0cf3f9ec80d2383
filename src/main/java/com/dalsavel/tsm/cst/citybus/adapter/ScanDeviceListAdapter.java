/*
 * Lists the card readers found by a Bluetooth scan; DeviceListAdapter draws the rows, and this
 * class names each device.
 */
package com.dalsavel.tsm.cst.citybus.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.nci.tkb.btjar.bean.ScanDeviceBean;

import java.util.List;

/**
 * 搜索到的蓝牙读卡器列表；设备没有名称时显示其地址。
 */
public class ScanDeviceListAdapter extends DeviceListAdapter<ScanDeviceBean> {

    public ScanDeviceListAdapter(Context context, List<ScanDeviceBean> devices) {
        super(context, devices);
    }

    @Override
    protected String nameOf(ScanDeviceBean bean) {
        BluetoothDevice device = bean.getDevice();
        String name = device.getName();
        // A null or empty name falls back to the device's Bluetooth address, so every row shows
        // some text.
        return name == null || name.isEmpty() ? device.getAddress() : name;
    }
}
