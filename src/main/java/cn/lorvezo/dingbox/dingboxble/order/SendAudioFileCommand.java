/*
 * Uploads an audio file to the device in batches of packets over the large-data characteristic.
 * start() builds an order from filePath and fileType, reports the batch count and sends the first
 * packet of the first batch. Each successful write to that characteristic then sends the next
 * packet of the same batch. The device confirms a finished batch with a notification on the OTA
 * characteristic. A confirmation whose byte before the last is 01 drops that batch and starts the
 * next one, and when no batch is left it calls onSuccess(true). A failed write or a failed
 * confirmation reports error 0 and clears a manager callback.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OTAOrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 发送语音文件的BLE命令实现
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SendAudioFileCommand extends DingBoxBaseCommand {

    int fileType;
    String filePath;
    /**
     * 所有的数据包
     * 成员是一个大包
     * 一个大包由多个小包组成，小包的个数不一致，大包的所有小包发送时，需要
     * 全部发送完成才能继续发送。
     */
    List<List<byte[]>> packetsPackets = new ArrayList<>();
    /**
     * After sendNextBatch this refers to the first batch's own list from packetsPackets, so each
     * remove(0) here also shrinks that batch.
     */
    List<byte[]> packets = new ArrayList<>();
    UUID writeUuid = DingOrderSupport.LARGE_DATA_UUID;
    static final String TAG = SendAudioFileCommand.class.getSimpleName();

    @Override
    public CommandListener getListener() {
        return getAudioListener();
    }

    /**
     * 构造器
     *
     * @param filePath 文件的路径
     * @param listener 监听器
     */
    public SendAudioFileCommand(Context context, String filePath, int fileType, SendAudioFileListener listener) {
        super(context,listener);
        this.filePath = filePath;
        this.fileType = fileType;
        stop();
    }

    @Override
    public void start() {
        // The listener receives onStart, then onTotalPackets, then onComplete from loadOrder, and
        // only after that is the first packet written.
        getAudioListener().onStart();
        DingOrderSupport.Order order = DingOrderSupport.audioFileOrder(filePath, fileType);
        // This counts batches, not small packets. With 5 batches it reports 5, and onProgress
        // later reports 4, 3, 2, 1 as each batch is confirmed.
        getAudioListener().onTotalPackets(order.getBatches().size());
        loadOrder(order);
    }

    /**
     * 载入命令的数据包并开始发送
     *
     * @param order 命令
     */
    private void loadOrder(DingOrderSupport.Order order) {
        packetsPackets.clear();
        packetsPackets.addAll(order.getBatches());
        Log.d(TAG, "startSendOrder: \u5f00\u59cb\u53d1\u9001\uff0c\u4e00\u5171\u5927\u5305\u4e2a\u6570: " + packetsPackets.size());
        getAudioListener().onComplete();
        sendNextBatch();
    }

    /* ---------- 获取包 ----------- */

    /**
     * 第一个大包
     *
     * @return 第一个大包，没有时为null
     */
    private List<byte[]> peekFirstBatch() {
        return packetsPackets.isEmpty() ? null : packetsPackets.get(0);
    }

    final boolean removeFirstBatch() {
        if (!packetsPackets.isEmpty()) {
            packetsPackets.remove(0);
            return true;
        }
        return false;
    }

    /**
     * The batch is read without being taken out of packetsPackets. Only a success response removes
     * it, while its first packet is taken out here and sent. An empty batch would throw at
     * remove(0). Returns false when no batch is left.
     */
    final boolean sendNextBatch() {
        packets = peekFirstBatch();
        if (packets != null) {
            byte[] p = packets.remove(0);
            sendPacket(p);
            return true;
        }
        return false;
    }

    /**
     * Once the current batch is empty this sends nothing, and the chain waits for the device's
     * confirmation notification.
     */
    final void sendNextPacket() {
        if (!packets.isEmpty()) {
            sendPacket(packets.remove(0));
        }
    }

    /**
     * 发送数据
     *
     * @param dat 数据
     */
    private void sendPacket(byte[] dat) {
        Log.d(TAG, "sendOrderPkg: \u53d1\u9001\uff1a" + BLETools.bytesToHexString(dat));
        // Each packet is written up to twice. Error 0 and clearing the OTA callback follow only when both attempts fail.
        if (!getBleManager().sendOtaOrder(writeUuid, dat, callback)) {
            if (!getBleManager().sendOtaOrder(writeUuid, dat, callback)) {
                getAudioListener().onError(0);
                getBleManager().clearOtaOrderCallBack();
            }
        }
    }

    /**
     * 数据发送回调
     */
    private final OTAOrderCallBack callback = new OTAOrderCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onWrite(int status, BluetoothGattCharacteristic chara) {
            // A write with any status other than GATT_SUCCESS stops the chain: no further packet
            // is sent, error 0 is reported and the OTA notify callback is cleared.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Writes to other characteristics are ignored, so only large-data writes move the
                // batch forward.
                if (chara.getUuid().equals(writeUuid)) {
                    sendNextPacket();
                }
            } else {
                getAudioListener().onError(0);
                getBleManager().clearOtaNotifyCallBack();
                Log.d(TAG, "onWrite: \u5199\u5165\u5931\u8d25");
            }
        }

        @Override
        public void onChange(BluetoothGattCharacteristic chara) {
            // Only notifications on the OTA characteristic count as batch confirmations. Others
            // are ignored.
            if (chara.getUuid().equals(getBleManager().getOtaCharUuid())) {
                String strValue = BLETools.bytesToHexString(chara.getValue());
                Log.d(TAG, "onChange: \u6536\u5230\u56de\u5e94:" + strValue);
                if (isSuccessResponse(strValue)) {
                    removeFirstBatch(); // 成功了，移除大包
                    if (!packetsPackets.isEmpty()) {
                        sendNextBatch();
                        Log.d(TAG, "onChange: \u6536\u5230\u56de\u5e94\u4e86\uff0c\u5f00\u59cb\u53d1\u9001\u4e0b\u4e00\u4e2a\u5927\u5305" + packetsPackets.size() + "--\u5f53\u524d\u5c0f\u5305\u5269\u4f59" + packets.size());
                        // Reports the number of batches still waiting, counting the one just
                        // started.
                        getAudioListener().onProgress(packetsPackets.size());
                    } else {
                        getAudioListener().onSuccess(true);
                        getBleManager().clearOtaOrderCallBack();
                    }
                } else {
                    getAudioListener().onError(0);
                    getBleManager().clearOtaOrderCallBack();
                }

            }
        }
    };


    public boolean isSuccessResponse(String resp) {
        // Reads the two characters from length-4 to length-2, the byte before the last. For
        // example, "AA0102" gives "01". A non-empty string shorter than 4 characters throws.
        return !TextUtils.isEmpty(resp) && resp.substring(resp.length() - 4, resp.length() - 2)
                .equals("01");
    }

    public SendAudioFileListener getAudioListener() {
        return (SendAudioFileListener) super.getListener();
    }

    /**
     * Adds upload progress callbacks to the base listener. start() calls onStart before
     * onComplete, and onProgress counts the batches remaining.
     */
    public interface SendAudioFileListener extends DingBoxBaseCommand.CommandListener {
        /**
         * 命令发送开始
         */
        void onStart();

        /**
         * 发送包的个数
         *
         * @param total 包的个数
         */
        void onTotalPackets(int total);

        /**
         * 命令发送进度
         *
         * @param progress 剩余的大包个数
         */
        void onProgress(int progress);
    }
}
