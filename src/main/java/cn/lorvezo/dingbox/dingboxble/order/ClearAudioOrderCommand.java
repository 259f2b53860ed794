/*
 * Sends the clear-audio order for one slot and maps the box's replies to the listener. Frames are
 * queued at start and written one at a time. Notifications on the backup characteristic fall into
 * three tiers. A success or fail reply ends the command. Another reply with the clear-audio prefix
 * sends the next queued frame. A notification without that prefix aborts at once with error 5. If
 * a frame fails to write twice, error 8 is reported and the command aborts.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Description :清空音频
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ClearAudioOrderCommand extends DingBoxBaseCommand {

    static final String TAG = ClearAudioOrderCommand.class.getSimpleName();

    DingOrderSupport.Order order;

    ArrayList<byte[]> pendingFrames = new ArrayList<>();
    UUID characteristicUuid = DingOrderSupport.WRITE_UUID;

    public ClearAudioOrderCommand(Context context, int slot, CommandListener<Boolean> listener) {
        super(context, listener);
        // slot goes straight to the order builder with no range check here.
        order = DingOrderSupport.clearAudioOrder(slot);
    }

    private final OrderCallBack callback = new OrderCallBack() {
        @Override
        public void onStart() {
            getListener().onComplete();
        }

        @Override
        public void onWrite(int status, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(characteristicUuid)) {
                String dataString = BLETools.bytesToHexString(characteristic.getValue());
                Log.d(TAG, "onWrite: 成功写入:" + dataString);
            }
        }

        @Override
        public void onChange(BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(getBleManager().getBackupUuid())) {
                String dataString = BLETools.bytesToHexString(characteristic.getValue());
                Log.d(TAG, "onChange: " + dataString);
                // A notification outside this order's prefix is treated as an error, not as a cue
                // to send more frames.
                if (isClearAudioResponse(dataString)) {
                    if (isSuccessResponse(dataString)) {
                        getListener().onSuccess(true);
                        abort();
                    } else if (isFailResponse(dataString)) {
                        //下位机命令失败
                        getListener().onError(6);
                        // A fail response reports error 6 and aborts the command.
                        abort();
                    } else {
                        // Only replies with the clear-audio prefix but neither result code advance
                        // the queue. When the queue is already empty, error 10 is reported.
                        if (!pendingFrames.isEmpty()) {
                            sendFrame(pendingFrames.remove(0));
                        } else {
                            //命令无法识别
                            getListener().onError(10);
                            abort();
                        }
                    }
                } else {
                    //命令无法识别
                    getListener().onError(5);
                    abort();
                }
            }
        }
    };

    @Override
    public void start() {
        super.start();
        sendNextFrame();
    }

    private void sendNextFrame() {
        pendingFrames.clear();
        pendingFrames.addAll(order.getPackets());
        // Assumes at least one packet; remove(0) on an empty list throws.
        sendFrame(pendingFrames.remove(0));
    }

    private void sendFrame(byte[] bytes) {
        // Tries the write twice before giving up with error 8 and abort.
        if(!getBleManager().sendOrder(characteristicUuid,bytes,callback))
            if(!getBleManager().sendOrder(characteristicUuid,bytes,callback)){
                //分包失败
                getListener().onError(8);
                abort();
            }
    }

    private boolean isClearAudioResponse(String dataString) {
        // Accepts both cases of the hex letter, since the hex helper's letter case is not fixed in
        // this code.
        return dataString.startsWith("110C") || dataString.startsWith("110c");
    }

    final boolean isSuccessResponse(String dataString) {
        // Success and failure differ only in the third byte, 01 versus 03. Any other value falls
        // through to the frame-advance path.
        return dataString.startsWith("110C01") || dataString.startsWith("110c01");
    }

    final boolean isFailResponse(String dataString) {
        return dataString.startsWith("110C03") || dataString.startsWith("110c03");
    }

}
