/*
 * Stand-in for the wristband BLE SDK (com.huichenghe.bleControl): hands the events of the connected wristband
 * (from Ble.BluetoothLeService) to one listener.
 */
package com.huichenghe.bleControl;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.huichenghe.bleControl.Ble.BleGattHelperListener;
import com.huichenghe.bleControl.Ble.LocalDeviceEntity;

public class BleGattHelper {

    private static BleGattHelper instance;
    private final Context context;
    private BleGattHelperListener listener;

    private BleGattHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The one helper; the listener given last receives the events. */
    public static synchronized BleGattHelper getInstance(Context context, BleGattHelperListener listener) {
        if (instance == null) {
            instance = new BleGattHelper(context);
        }
        instance.listener = listener;
        return instance;
    }

    public void onConnectedChange(LocalDeviceEntity device, boolean connected, boolean manual) {
        if (listener != null) {
            listener.onDeviceConnectedChangeUI(device, connected, manual);
        }
    }

    public void onStateChange(LocalDeviceEntity device, BluetoothGatt gatt, String uuid, byte[] value) {
        if (listener != null) {
            listener.onDeviceStateChangeUI(device, gatt, uuid, value);
        }
    }
}
