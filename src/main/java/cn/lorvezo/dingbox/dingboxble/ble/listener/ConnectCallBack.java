/*
 * Reports each stage of one connection attempt: connecting, connected or failed, then whether
 * service discovery succeeded and with which services.
 */
package cn.lorvezo.dingbox.dingboxble.ble.listener;

import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * 一次连接过程的回调
 */
public interface ConnectCallBack {
    void onConnecting();

    void onConnected();

    void onConnectFailed();

    void onServicesDiscovered(List<BluetoothGattService> services);

    void onServicesDiscoverFailed();
}
