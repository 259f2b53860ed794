/*
 * Sends the order that makes the box play its reminder audio and reports whether the box accepted
 * it. start builds a new PlayAudioByTimeCallback bound to this command, then calls the base start
 * and writes only the first packet of order. A rejected write is retried once, and a second
 * rejection reports error 8. The first reply on the backup characteristic decides the result and
 * always aborts: 111101 gives success, 111103 gives error 6, any other 1111 reply gives error 10,
 * and anything else gives error 5.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;

import java.util.ArrayList;
import java.util.UUID;

/**
 * [播放吃药提醒音频文件] 根据音频文件播放盒子提示，的命令类
 */

public class PlayAudioByTimeOrderCommand extends DingBoxBaseCommand {
    static final String TAG = PlayAudioByTimeOrderCommand.class.getSimpleName();

    DingOrderSupport.Order order;

    UUID writeUuid;

    ArrayList<byte[]> commandQueue;

    @Override
    public void start() {
        // The callback must exist before writeBytes runs, because writeBytes passes this field to
        // sendOrder. Setting owner links the callback's listener and abort calls to this command.
        PlayAudioByTimeCallback playCallback = new PlayAudioByTimeCallback();
        playCallback.owner = this;
        callback = playCallback;
        super.start();
        sendNext();
    }

    private void sendNext() {
        commandQueue.clear();
        commandQueue.addAll(order.getPackets());
        writeBytes(commandQueue.remove(0));
    }

    //向可写特征写入播放提醒的音频命令,根据返回结果判断是否成功向可写特征发送命令
    private void writeBytes(byte[] values) {
        // On a false result the same bytes are sent once more. A second false reports error 8 and
        // aborts.
        boolean result = getBleManager().sendOrder(writeUuid, values, callback);
        if (!result) {
            result = getBleManager().sendOrder(writeUuid, values, callback);
        }
        if (!result) {
            getListener().onError(8);
            abort();
        }
    }

    private OrderCallBack callback;

    //向可写特征发送写入播放提醒音频命令的回调
    class PlayAudioByTimeCallback implements OrderCallBack {

        PlayAudioByTimeOrderCommand owner;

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
                // Unlike the version and token commands, a reply that does not match ends the
                // command instead of sending the next queued packet. So only the first packet of
                // order is ever written.
                if (owner.isPlayResponse(received)) {
                    if (owner.isSuccessResponse(received)) {
                        owner.getListener().onSuccess(true);
                    } else if (owner.isFailureResponse(received)) {
                        owner.getListener().onError(6);
                    } else {
                        owner.getListener().onError(10);
                    }
                    owner.abort();
                } else {
                    owner.getListener().onError(5);
                    owner.abort();
                }
            }
        }
    }

    /**
     * Checks only the first two bytes. For example, "111102..." passes here but matches neither
     * the success nor the failure prefix, so onChange reports error 10.
     */
    private boolean isPlayResponse(String rawValue) {
        return rawValue.startsWith("1111");
    }

    final boolean isSuccessResponse(String rawValue) {
        return rawValue.startsWith("111101");
    }

    final boolean isFailureResponse(String rawValue) {
        return rawValue.startsWith("111103");
    }

    protected PlayAudioByTimeOrderCommand() {
        super(null, null);
    }
}
