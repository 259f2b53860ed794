/*
 * Sends the voice-announcement on/off order to a box over BLE and reports the outcome through the
 * command listener. start queues every packet of the order and writes the first one. Each
 * notification on the backup characteristic then either finishes the command on a matching reply
 * prefix or sends the next queued packet. If a frame's write fails twice, or the queue runs out
 * without a match, the command reports an error and aborts.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Description :设置语音播报
 */

public class AudioSwitcherCommand extends DingBoxBaseCommand {

    static final String TAG = SendMedPlanOrderCommand.class.getSimpleName();

    /**
     * Built once in the constructor from the enable flag. getPackets supplies the frames each time
     * start runs.
     */
    DingOrderSupport.Order order;

    /**
     * Frames still waiting to be sent. sendNextFrame refills it, and frames are taken from the
     * front one at a time.
     */
    ArrayList<byte[]> pendingFrames = new ArrayList<>();
    UUID characteristicUuid = DingOrderSupport.WRITE_UUID;

    private final OrderCallBack callback = new OrderCallBack() {
        @Override
        public void onStart() {
            getListener().onComplete();
            Log.d(TAG, "onStart: 正在发送命令" + order.getDescription());
        }

        @Override
        public void onWrite(int status, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(characteristicUuid)) {
                Log.d(TAG, "onWrite: 成功写入");
            }
        }

        @Override
        public void onChange(BluetoothGattCharacteristic characteristic) {
            // Only notifications on the manager's backup UUID are handled; all others are ignored.
            if (characteristic.getUuid().equals(getBleManager().getBackupUuid())) {
                String dataString = BLETools.bytesToHexString(characteristic.getValue());
                Log.d(TAG, "onChange: " + dataString);
                if (isSwitchResponse(dataString)) {
                    //返回结果
                    getListener().onSuccess(true);
                    abort();
                } else {
                    // Any non-matching notification sends the next queued frame, so frames go out
                    // one per notification.
                    if (!pendingFrames.isEmpty()) {
                        sendFrame(pendingFrames.remove(0));
                    } else {
                        //失败，命令无法识别
                        getListener().onError(10);
                        abort();
                    }
                }
            }
        }
    };

    public AudioSwitcherCommand(Context context, boolean enable, DingBoxBaseCommand.CommandListener listener) {
        super(context, listener);
        this.order = DingOrderSupport.audioSwitchOrder(enable);

    }

    @Override
    public void start() {
        super.start();
        sendNextFrame();
    }

    private void sendNextFrame() {
        pendingFrames.clear();
        pendingFrames.addAll(order.getPackets());
        // Assumes the order has at least one packet. With an empty list, remove(0) throws
        // IndexOutOfBoundsException.
        sendFrame(pendingFrames.remove(0));
    }

    private void sendFrame(byte[] bytes) {
        // Tries the write twice, and reports the error and aborts only when both sendOrder calls
        // return false.
        if(!getBleManager().sendOrder(characteristicUuid,bytes,callback))
            if(!getBleManager().sendOrder(characteristicUuid,bytes,callback)){
                //分包失败
                getListener().onError(8);
                abort();
            }
    }

    public boolean isSwitchResponse(String dataString){
        // Null or empty strings are rejected before the prefix test, and the prefix match is
        // case-sensitive.
        return !TextUtils.isEmpty(dataString) && dataString.startsWith("111401");
    }
}
