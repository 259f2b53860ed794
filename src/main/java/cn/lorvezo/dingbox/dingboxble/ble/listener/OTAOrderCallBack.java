/*
 * Follows one large-data send: when it starts, the status of each characteristic write, and each
 * changed characteristic carrying the box's answer.
 */
package cn.lorvezo.dingbox.dingboxble.ble.listener;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * 大数据(语音)包发送过程的回调:开始发送、写入结果、药盒的应答
 */
public interface OTAOrderCallBack {
    void onStart();

    void onWrite(int status, BluetoothGattCharacteristic characteristic);

    void onChange(BluetoothGattCharacteristic characteristic);
}
