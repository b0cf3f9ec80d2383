/*
 * Stand-in for the wristband BLE SDK (com.huichenghe.bleControl): callbacks of the GATT helper.
 */
package com.huichenghe.bleControl.Ble;

import android.bluetooth.BluetoothGatt;

public interface BleGattHelperListener {

    /** A notification from the wristband: characteristic uuid and its value. */
    void onDeviceStateChangeUI(LocalDeviceEntity device, BluetoothGatt gatt, String uuid, byte[] value);

    void onDeviceConnectedChangeUI(LocalDeviceEntity device, boolean connected, boolean manual);
}
