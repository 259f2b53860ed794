/*
 * Reports progress of turning on notifications for the large-data characteristic, including how
 * each descriptor write ended.
 */
package cn.lorvezo.dingbox.dingboxble.ble.listener;

import android.bluetooth.BluetoothGattDescriptor;

/**
 * 开启大数据(语音)通知特征的回调
 */
public interface OTANotifyCallBack {
    void onStart();

    void onError();

    void onDescriptorError(BluetoothGattDescriptor descriptor);

    void onDescriptorWritten(BluetoothGattDescriptor descriptor);
}
