/*
 * Routes BLE events for a FindBoxOrderCommand. onStart forwards to the listener's onComplete, and
 * writes on the command's uuid are only logged. Notifications on the manager's backup UUID are
 * turned into hex strings and classified by the command's prefix checks.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;

class FindBoxOrderCallBack implements OrderCallBack {
    final FindBoxOrderCommand command;

    FindBoxOrderCallBack(FindBoxOrderCommand command) {
        this.command = command;
    }

    @Override
    public void onStart() {
        command.getListener().onComplete();
    }

    @Override
    public void onWrite(int status, BluetoothGattCharacteristic characteristic) {
        if (characteristic.getUuid().equals(command.uuid)) {
            String response = BLETools.bytesToHexString(characteristic.getValue());
            Log.d(FindBoxOrderCommand.TAG, "onWrite: 成功写入："+response);
        }
    }

    @Override
    public void onChange(BluetoothGattCharacteristic characteristic) {
        if (characteristic.getUuid().equals(command.getBleManager().getBackupUuid())) {
            String response = BLETools.bytesToHexString(characteristic.getValue());
            Log.d(FindBoxOrderCommand.TAG, "onChange: "+response);
            // Frames without the find-box prefix are ignored, so the command and its timer keep
            // running. A matching frame yields success(true) for a found reply, error 6 for an
            // error reply and error 10 for any other status, followed by abort.
            if (command.isFindBoxFrame(response)) {
                if (command.isFoundResponse(response)) {

                    command.getListener().onSuccess(true);
                } else if (command.isErrorResponse(response)) {
                    command.getListener().onError(6);
                } else {
                    command.getListener().onError(10);
                }
                command.abort();
            }
        }
    }
}
