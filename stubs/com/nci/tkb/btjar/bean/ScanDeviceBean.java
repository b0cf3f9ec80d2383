/*
 * Stand-in for the NCI Bluetooth card-reader SDK (com.nci.tkb.btjar, a device jar with no published artifact):
 * a reader found by a Bluetooth scan.
 */
package com.nci.tkb.btjar.bean;

import android.bluetooth.BluetoothDevice;

public class ScanDeviceBean {

    private final BluetoothDevice device;

    public ScanDeviceBean(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
