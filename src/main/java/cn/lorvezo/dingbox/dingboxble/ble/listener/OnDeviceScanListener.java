/*
 * Adapts the platform's legacy LE scan callback to subclass methods: each scan result goes to
 * onDeviceFound with its raw advertisement record, and the signal strength is dropped.
 */
package cn.lorvezo.dingbox.dingboxble.ble.listener;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * 扫描回调:包装系统的 LeScanCallback,把找到的设备和广播数据交给 onDeviceFound
 */
public abstract class OnDeviceScanListener {

    /**
     * Created once per listener, so the same instance can go both to starting and to stopping a
     * legacy scan, which the platform matches by identity.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            onDeviceFound(device, scanRecord);
        }
    };

    public BluetoothAdapter.LeScanCallback getLeScanCallback() {
        return leScanCallback;
    }

    public abstract void onDeviceFound(BluetoothDevice device, byte[] scanRecord);

    public abstract void onScanStart();

    public abstract void onScanFinish();
}
