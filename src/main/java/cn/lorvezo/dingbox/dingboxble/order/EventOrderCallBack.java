/*
 * Handles BLE events for an EventOrderCommand. Writes on the command's uuid are only logged. A
 * notification on the manager's backup UUID is turned into a hex string, checked with isAckFrame,
 * and reported as success(true) or error 10, after which the command is aborted.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;

class EventOrderCallBack implements OrderCallBack {
    EventOrderCommand command;

    @Override
    public void onStart() {
        command.getListener().onComplete();
    }

    @Override
    public void onWrite(int status, BluetoothGattCharacteristic characteristic) {
        if (characteristic.getUuid().equals(command.uuid)) {
            String response = BLETools.bytesToHexString(characteristic.getValue());
            Log.d(EventOrderCommand.TAG, "onWrite: 成功写入:"+response);
        }
    }

    @Override
    public void onChange(BluetoothGattCharacteristic characteristic) {
        if (characteristic.getUuid().equals(command.getBleManager().getBackupUuid())) {
            String response = BLETools.bytesToHexString(characteristic.getValue());
            Log.d(EventOrderCommand.TAG, "onChange: "+response);
            // Any notification on this characteristic ends the command, acknowledgement or not,
            // because abort runs after both branches.
            if (!command.isAckFrame(response)) {
                command.getListener().onError(10);
            } else {
                command.getListener().onSuccess(true);
            }
            command.abort();
        }
    }
}
