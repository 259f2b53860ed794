/*
 * Clears the medication record on a box. start reloads the frame queue from the order's packets
 * and writes the first frame, retrying a failed write once. The inner callback reaches the command
 * through owner and ends the command on the first notification from the backup characteristic. A
 * reply with the clear-record prefix reports success with an empty string, and anything else
 * reports error 10. No notification sends further queued frames, so only the first frame goes out.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Description : 清空服药记录
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ClearMedRecordOrderCommand extends DingBoxBaseCommand {

    static final String TAG = ClearMedRecordOrderCommand.class.getSimpleName();

    DingOrderSupport.Order order;

    ArrayList<byte[]> pendingFrames;
    UUID characteristicUuid;
    private OrderCallBack callback;

    @Override
    public void start() {
        super.start();
        sendNextFrame();
    }

    private void sendNextFrame() {
        // Clearing first means each start begins from a full, fresh copy of the order's packets.
        pendingFrames.clear();
        pendingFrames.addAll(order.getPackets());
        sendFrame(pendingFrames.remove(0));
    }

    private void sendFrame(byte[] bytes) {
        // Error 8 and abort happen only when both write attempts return false.
        if(!getBleManager().sendOrder(characteristicUuid,bytes,callback))
            if(!getBleManager().sendOrder(characteristicUuid,bytes,callback)){
                getListener().onError(8);
                //分包失败
                abort();
            }
    }

    /**
     * Every method dereferences owner, so owner has to be set before a callback arrives. onStart
     * only logs and does not call the listener.
     */
    private class ClearMedRecordCallback implements OrderCallBack{

        ClearMedRecordOrderCommand owner;

        @Override
        public void onStart() {
            Log.d(TAG, "onStart: 正在发送命令" + owner.order.getDescription());
        }

        @Override
        public void onWrite(int status, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(owner.characteristicUuid)) {
                String dataString = BLETools.bytesToHexString(characteristic.getValue());
                Log.d(TAG, "onWrite: 成功写入:" + dataString);
            }
        }

        @Override
        public void onChange(BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(owner.getBleManager().getBackupUuid())) {
                String dataString = BLETools.bytesToHexString(characteristic.getValue());
                Log.d(TAG, "onChange: " + dataString);
                if (owner.isClearRecordResponse(dataString)) {
                    //返回结果
                    owner.getListener().onSuccess("");
                } else {
                    //命令无法识别
                    owner.getListener().onError(10);
                }
                // Runs for every backup-characteristic notification, matched or not, so the
                // command handles exactly one reply.
                owner.abort();
            }
        }
    }

    private boolean isClearRecordResponse(String dataString) {
        // A case-sensitive prefix with no lowercase variant, unlike the prefix checks in the other
        // clear commands.
        return dataString.startsWith("110801");
    }

    protected ClearMedRecordOrderCommand() {
        // Passes null context and listener to the base class, and sets no field of this class.
        super(null, null);
    }
}
