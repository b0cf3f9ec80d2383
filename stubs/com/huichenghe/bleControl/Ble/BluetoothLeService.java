/*
 * Stand-in for the wristband BLE SDK (com.huichenghe.bleControl): the service that keeps the GATT connection to
 * one wristband. connect() opens it; when its services are discovered the service broadcasts
 * "device_connecte_and_notify_ok". Notifications go to the helpers added with addCallback.
 */
package com.huichenghe.bleControl.Ble;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.IBinder;

import com.huichenghe.bleControl.BleGattHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothLeService extends Service {

    public static final String ACTION_CONNECTED = "device_connecte_and_notify_ok";
    public static final String ACTION_CONNECTING = "device_connecting_auto";

    private static BluetoothLeService instance;
    private final List<BleGattHelper> callbacks = new CopyOnWriteArrayList<>();
    private BluetoothGatt gatt;
    private LocalDeviceEntity device;
    private boolean connected;

    public static BluetoothLeService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        close(false);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void addCallback(BleGattHelper helper) {
        if (!callbacks.contains(helper)) {
            callbacks.add(helper);
        }
    }

    public void connect(LocalDeviceEntity entity) {
        close(false);
        device = entity;
        sendBroadcast(new Intent(ACTION_CONNECTING));
        gatt = entity.getDevice().connectGatt(this, false, gattCallback);
    }

    public boolean isDeviceConnected(LocalDeviceEntity entity) {
        return connected && device != null && device.equals(entity);
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /** Closes the connection; manual tells the helpers whether the user asked for it. */
    public void close(boolean manual) {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        if (connected) {
            connected = false;
            for (BleGattHelper helper : callbacks) {
                helper.onConnectedChange(device, false, manual);
            }
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                close(false);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            connected = true;
            for (BleGattHelper helper : callbacks) {
                helper.onConnectedChange(device, true, false);
            }
            sendBroadcast(new Intent(ACTION_CONNECTED));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            for (BleGattHelper helper : callbacks) {
                helper.onStateChange(device, g, characteristic.getUuid().toString(), characteristic.getValue());
            }
        }
    };
}
