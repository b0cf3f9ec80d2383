/*
 * Stand-in for the wristband BLE SDK (com.huichenghe.bleControl, a device jar with no published artifact):
 * a wristband found by a scan, with its signal strength. Two entities are equal when their addresses are.
 */
package com.huichenghe.bleControl.Ble;

import android.bluetooth.BluetoothDevice;

public class LocalDeviceEntity {

    private final BluetoothDevice device;
    private final int rssi;

    public LocalDeviceEntity(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public String getName() {
        return device.getName();
    }

    public String getAddress() {
        return device.getAddress();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalDeviceEntity && getAddress().equals(((LocalDeviceEntity) o).getAddress());
    }

    @Override
    public int hashCode() {
        return getAddress().hashCode();
    }
}
