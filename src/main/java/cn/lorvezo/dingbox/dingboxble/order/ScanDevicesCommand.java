/*
 * Runs a BLE scan and reports the devices whose name starts with DingBox. If a scan is already
 * running, start() stops with error 0. Otherwise it keeps a list for that scan and passes each new
 * matching device once to onDeviceFound. It signals onComplete when the scan starts and hands the
 * whole list to onScanFinished at the end.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OnDeviceScanListener;
import cn.lorvezo.dingbox.dingboxble.modle.DingBoxDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE扫描命令实现
 */
public class ScanDevicesCommand extends DingBoxBaseCommand {

    public ScanDevicesCommand(Context context, ScanDevicesCommandListenr<DingBoxDevice> listener) {
        super(context,listener);
    }

    @Override
    public void start() {
        // While a scan is running, error 0 is reported and no scan is started.
        if (getBleManager().isScanning()) {
            getListener().onError(0);
            return;
        }
        // The list is created again on each start() call, so duplicates are filtered only within
        // one scan. contains() depends on DingBoxDevice.equals.
        final ArrayList<DingBoxDevice> devices = new ArrayList<>();
        getBleManager().startScan(new OnDeviceScanListener() {
            @Override
            public void onDeviceFound(BluetoothDevice dev, byte[] rssi) {
                // Devices whose name is null or lacks the DingBox prefix are dropped before any
                // object is built.
                if (!isDingBoxDevice(dev)) return;
                DingBoxDevice device = new DingBoxDevice(dev, rssi);
                if (!devices.contains(device)) {
                    devices.add(device);
                    getListener2().onDeviceFound(device);
                }
            }

            @Override
            public void onScanStart() {
                // The scan starting is what the listener sees as onComplete. Found devices arrive
                // after it.
                getListener2().onComplete();
            }

            @Override
            public void onScanFinish() {
                getListener2().onScanFinished(devices);
            }
        });
    }

    /**
     * 是否是丁盒设备
     *
     * @param dev 设备
     * @return 是否是
     */
    public boolean isDingBoxDevice(BluetoothDevice dev) {
        // The null check comes first, so a device that reports no name never matches.
        return (dev.getName() != null) && dev.getName().startsWith("DingBox");
    }

    /**
     * 获取监听器
     *
     * @return 监听器
     */
    public ScanDevicesCommandListenr<DingBoxDevice> getListener2() {
        // Casts the base listener back to the type the constructor accepts. The generic part of
        // this cast is unchecked.
        return (ScanDevicesCommandListenr<DingBoxDevice>) getListener();
    }

    /**
     * 扫描到设备后的回调
     *
     * @param <T> 设备类型
     */
    public interface ScanDevicesCommandListenr<T> extends DingBoxBaseCommand.CommandListener {
        /**
         * 扫描到设备后的回调
         *
         * @param device 设备
         */
        void onDeviceFound(T device);

        /**
         * 扫描完成后的回调
         *
         * @param devices 扫描到的设备
         */
        void onScanFinished(List<T> devices);
    }
}
