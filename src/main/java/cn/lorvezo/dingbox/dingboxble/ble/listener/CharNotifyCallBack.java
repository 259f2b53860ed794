/*
 * Reports progress of turning on notifications for the command characteristic, including how each
 * descriptor write ended.
 */
package cn.lorvezo.dingbox.dingboxble.ble.listener;

import android.bluetooth.BluetoothGattDescriptor;

/**
 * 开启指令通知特征的回调
 */
public interface CharNotifyCallBack {
    void onStart();

    void onError();

    void onDescriptorError(BluetoothGattDescriptor descriptor);

    void onDescriptorWritten(BluetoothGattDescriptor descriptor);
}
