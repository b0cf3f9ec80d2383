/*
 * Stand-in for the wristband BLE SDK (com.huichenghe.bleControl): scans for BLE devices with the platform's
 * BluetoothLeScanner and reports each one found (with its RSSI) to the listener.
 */
package com.huichenghe.bleControl.Ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

public class BleScanUtils {

    public interface OnDeviceScanFoundListener {
        void onScanStateChange(boolean scanning);

        void OnDeviceFound(LocalDeviceEntity device);
    }

    private static BleScanUtils instance;
    private OnDeviceScanFoundListener listener;
    private String namePrefix;
    private boolean scanning;

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String name = result.getDevice().getName();
            if (listener != null && (namePrefix == null || (name != null && name.startsWith(namePrefix)))) {
                listener.OnDeviceFound(new LocalDeviceEntity(result.getDevice(), result.getRssi()));
            }
        }
    };

    private BleScanUtils() {
    }

    public static synchronized BleScanUtils getBleScanUtilsInstance(Context context) {
        if (instance == null) {
            instance = new BleScanUtils();
        }
        return instance;
    }

    public void setmOnDeviceScanFoundListener(OnDeviceScanFoundListener listener) {
        this.listener = listener;
    }

    /** Starts a scan; namePrefix null reports every device. Nothing happens while Bluetooth is off. */
    public void scanDevice(String namePrefix) {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null || scanning) {
            return;
        }
        this.namePrefix = namePrefix;
        scanner.startScan(callback);
        scanning = true;
        if (listener != null) {
            listener.onScanStateChange(true);
        }
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        BluetoothLeScanner scanner = scanner();
        if (scanner != null) {
            scanner.stopScan(callback);
        }
        if (listener != null) {
            listener.onScanStateChange(false);
        }
    }

    private static BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }
}
