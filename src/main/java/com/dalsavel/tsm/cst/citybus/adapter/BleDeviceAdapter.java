/*
 * Lists the wristbands found by a Bluetooth scan; DeviceListAdapter draws the rows and builds the
 * name array, and this class only names each device by getName.
 */
package com.dalsavel.tsm.cst.citybus.adapter;

import android.content.Context;

import com.huichenghe.bleControl.Ble.LocalDeviceEntity;

import java.util.List;

/**
 * 搜索到的手环列表。
 */
public class BleDeviceAdapter extends DeviceListAdapter<LocalDeviceEntity> {

    public BleDeviceAdapter(Context context, List<LocalDeviceEntity> devices) {
        super(context, devices);
    }

    @Override
    protected String nameOf(LocalDeviceEntity device) {
        return device.getName();
    }
}
