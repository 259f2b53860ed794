/*
 * Sends the order that plays a voice prompt on the box and reports a Boolean result. start runs
 * the base start and writes the first packet of order. A rejected write is retried once, and a
 * second rejection reports error 8. The callback is created with the instance and its owner is
 * bound to the enclosing command, so start needs no setup. The first reply on the backup
 * characteristic ends the command: 111301 succeeds, 111303 gives error 6, and any other reply
 * gives error 0.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;

import java.util.ArrayList;
import java.util.UUID;

/**
 *  [播放盒子语音提示] 的命令类
 */

@TargetApi(18)
public class PlayAudioOrderCommand extends DingBoxBaseCommand {
    static final String TAG = PlayAudioOrderCommand.class.getSimpleName();

    DingOrderSupport.Order order;

    UUID writeUuid;

    ArrayList<byte[]> commandQueue;

    @Override
    public void start() {
        super.start();
        sendNext();
    }

    private void sendNext() {
        commandQueue.clear();
        commandQueue.addAll(order.getPackets());
        writeBytes(commandQueue.remove(0));
    }

    //向可写特征写入播放盒子语音提示的命令，根据返回结果判断命令是否传输成功
    private void writeBytes(byte[] values) {
        // If sendOrder returns false, the write is tried once more with the same callback. A
        // second failure reports error 8 and aborts.
        boolean result = getBleManager().sendOrder(writeUuid, values, callback);
        if (!result) {
            result = getBleManager().sendOrder(writeUuid, values, callback);
        }
        if (!result) {
            getListener().onError(8);
            abort();
        }
    }

    private OrderCallBack callback = new PlayAudioCallback();

    //向可写特征发送播放盒子提醒命令的回调
    class PlayAudioCallback implements OrderCallBack {

        /**
         * Bound to the enclosing command when the callback is created, so it always reports to the
         * instance that owns it.
         */
        PlayAudioOrderCommand owner = PlayAudioOrderCommand.this;

        @Override
        public void onStart() {
            owner.getListener().onComplete();
        }

        @Override
        public void onWrite(int errCode, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(owner.writeUuid)) {
                String received = BLETools.bytesToHexString(characteristic.getValue());
                Log.d(TAG, "onWrite: 成功写入：" + received);
            }
        }

        @Override
        public void onChange(BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(owner.getBleManager().getBackupUuid())) {
                String received = BLETools.bytesToHexString(characteristic.getValue());
                Log.d(TAG, "onChange: " + received);
                // Any reply on the backup characteristic ends the command, so only the first
                // queued packet is ever written.
                if (owner.isPlayResponse(received)) {
                    if (owner.isSuccessResponse(received)) {
                        owner.getListener().onSuccess(true);
                    } else if (owner.isFailureResponse(received)) {
                        owner.getListener().onError(6);
                    } else {
                        owner.getListener().onError(0);
                    }
                    owner.abort();
                } else {
                    owner.getListener().onError(0);
                    owner.abort();
                }
            }
        }
    }

    /**
     * A 1113 prefix only picks out the reply to this order. The third byte then chooses between
     * success (01), failure (03) and error 0.
     */
    private boolean isPlayResponse(String rawValue) {
        return rawValue.startsWith("1113");
    }

    final boolean isSuccessResponse(String rawValue) {
        return rawValue.startsWith("111301");
    }

    final boolean isFailureResponse(String rawValue) {
        return rawValue.startsWith("111303");
    }

    protected PlayAudioOrderCommand() {
        super(null, null);
    }
}
