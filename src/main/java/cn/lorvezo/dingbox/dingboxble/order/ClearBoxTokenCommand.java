/*
 * Clears a box token. start resets the frame queue from the order's packets and writes the first
 * frame, retrying a failed write once. The inner callback reaches the command through its owner
 * reference and reacts to notifications on the backup characteristic. A success prefix reports an
 * empty string as the result and a fail prefix reports error 6. Anything else sends the next
 * queued frame, or reports error 5 when none are left. Each of these terminal outcomes calls abort
 * on the owner. The only constructor is protected and takes no arguments.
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
 * Description :清空boxToken
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ClearBoxTokenCommand extends DingBoxBaseCommand {

    static final String TAG = SendMedPlanOrderCommand.class.getSimpleName();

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
        // Clearing first means each start works from a fresh queue holding all of the order's
        // packets.
        pendingFrames.clear();
        pendingFrames.addAll(order.getPackets());
        sendFrame(pendingFrames.remove(0));
    }

    private void sendFrame(byte[] bytes) {
        // Two sendOrder attempts per frame; both must fail before error 8 is reported and the
        // command aborts.
        if(!getBleManager().sendOrder(characteristicUuid,bytes,callback))
            if(!getBleManager().sendOrder(characteristicUuid,bytes,callback)){
                //分包失败
                getListener().onError(8);
                abort();
            }
    }

    /**
     * Every method here dereferences owner rather than the enclosing instance, so owner has to be
     * non-null when a callback arrives.
     */
    private class ClearBoxTokenCallback implements OrderCallBack {

        ClearBoxTokenCommand owner;

        @Override
        public void onStart() {
            owner.getListener().onComplete();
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
                // Success is tested before failure. Both tests accept either case of the hex
                // letter.
                if (owner.isSuccessResponse(dataString)) {
                    //返回结果
                    owner.getListener().onSuccess("");
                    owner.abort();
                } else if (owner.isFailResponse(dataString)) {
                    //下位机命令失败
                    owner.getListener().onError(6);
                    owner.abort();
                } else {
                    // Any other notification on that characteristic advances the queue by one
                    // frame.
                    if (!owner.pendingFrames.isEmpty()) {
                        owner.sendFrame(owner.pendingFrames.remove(0));
                    } else {
                        //命令无法识别
                        owner.getListener().onError(5);
                        owner.abort();
                    }
                }
            }
        }
    }

    protected ClearBoxTokenCommand() {
        // Passes null for both context and listener to the base class.
        super(null, null);
    }

    public boolean isSuccessResponse(String dataString) {
        // Matches the fixed prefix in either case of the hex letter. The third byte, 01 here and
        // 03 in isFailResponse, decides the outcome.
        return dataString.startsWith("110D01") || dataString.startsWith("110d01");
    }

    public boolean isFailResponse(String dataString) {
        return dataString.startsWith("110D03") || dataString.startsWith("110d03");
    }
}
