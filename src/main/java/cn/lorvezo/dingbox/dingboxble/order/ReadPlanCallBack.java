/*
 * Reads stored plans from the device by handling the BLE callbacks for the ReadPlanCommand held in
 * the command field. Writes to the command's writeUuid are only logged. Notifications on the
 * manager's backup characteristic are checked and collected into the command's receivedChunks, and
 * a closing frame ends the command. Both the command field and its receivedChunks must be set
 * before any callback arrives.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;
import cn.lorvezo.dingbox.modle.bean.BoxDrugPlan;

import java.util.List;

class ReadPlanCallBack implements OrderCallBack {

    /**
     * Every callback method dereferences this field, so it must be assigned before the callback is
     * handed to the BLE manager.
     */
    ReadPlanCommand command;

    @Override
    public void onStart() {
        // onStart is passed on as the listener's onComplete, so onComplete marks the start of the
        // exchange rather than its result.
        command.getListener().onComplete();
    }

    @Override
    public void onWrite(int status, BluetoothGattCharacteristic chara) {
        if (chara.getUuid().equals(command.writeUuid)) {
            String strValue = BLETools.bytesToHexString(chara.getValue());
            Log.d(ReadPlanCommand.TAG, "onWrite: \u6210\u529f\u5199\u5165:" + strValue);
        }
    }

    @Override
    public void onChange(BluetoothGattCharacteristic chara) {
        if (chara.getUuid().equals(command.getBleManager().getBackupUuid())) {
            String strValue = BLETools.bytesToHexString(chara.getValue());
            Log.d(ReadPlanCommand.TAG, "onChange: " + strValue);
            // ----------------------响应校验
            if (!command.isDataFrame(strValue)) {
                command.getListener().onError(5);
                command.abort();
                return;
            }

            // A 111900 frame passes the data-frame check through its 1119 prefix. It is tested
            // before the 12190000 case, and it hands back the raw hex chunks, not parsed plans.
            if (command.isPlanEnd(strValue)) {// 结束帧
                command.getListener().onSuccess(command.receivedChunks);
                command.abort();
                return;
            }

            if (command.isPlanStart(strValue)) {// 最后一包，拼接后解析
                command.receivedChunks.add(command.extractPayload(strValue));
                // Payloads are joined in arrival order, so DingOrderSupport.parsePlans sees the frames in
                // the sequence they came.
                StringBuilder builder = new StringBuilder();
                for (String hex : command.receivedChunks) {
                    builder.append(hex);
                }
                List<BoxDrugPlan> plans = DingOrderSupport.parsePlans(builder.toString());
                command.getListener().onSuccess(plans);
                command.abort();
            } else {
                // 其余帧只添加
                command.receivedChunks.add(command.extractPayload(strValue));
            }
        }
    }
}
