/*
 * Asks the device for its medication-plan records and returns them as 28-character hex strings.
 * The constructor builds the sync order and sets a 10000 ms timeout. start() sends the first
 * packet and retries once before reporting error 0. Notifications on the backup characteristic are
 * kept only if they start with 2207, 1207 or 1107. A frame starting 110700 returns an empty list,
 * and one starting 110703 reports error 6. Other frames are stripped and collected until one
 * starts with 12070000 or 1107. The chunks are then joined, cut into 28-character records and
 * returned.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 同步用药计划的命令实现
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SyncMedPlanOrderCommand extends DingBoxBaseCommand {

    DingOrderSupport.Order order;
    UUID writeUuid = DingOrderSupport.WRITE_UUID;

    /**
     * 接收到的数据
     */
    ArrayList<String> hexChunks = new ArrayList<>();
    ArrayList<byte[]> packets = new ArrayList<>();
    static final String TAG = SyncMedPlanOrderCommand.class.getSimpleName();

    /**
     * 命令的回调
     */
    private final OrderCallBack callback = new OrderCallBack() {
        @Override
        public void onStart() {
            getListener().onComplete();
        }

        @Override
        public void onWrite(int status, BluetoothGattCharacteristic chara) {
            if (chara.getUuid().equals(writeUuid)) {
                String strValue = BLETools.bytesToHexString(chara.getValue());
                Log.d(TAG, "onWrite: \u6210\u529f\u5199\u5165:" + strValue);
            }
        }

        @Override
        public void onChange(BluetoothGattCharacteristic chara) {
            if (chara.getUuid().equals(getBleManager().getBackupUuid())) {
                String strValue = BLETools.bytesToHexString(chara.getValue());
                Log.d(TAG, "onChange: " + strValue);
                // ----------------------响应校验
                if (!isPlanFrame(strValue)) return;
                // 110700 and 110703 also match isDataHeader through 1107, so these two checks must
                // come before the data-header branch.
                if (isEmptyPlanFrame(strValue)) {
                    getListener().onSuccess(new ArrayList<>());
                    abort();
                    return;
                }
                if (isFailureFrame(strValue)) {// 同步失败
                    getListener().onError(6);
                    abort();
                    return;
                }
                if (!isDataHeader(strValue)) {// 还有后续的包，先保存数据
                    // Every frame that reaches this point starts with 2207 or 1207, so it loses 8
                    // header characters.
                    if (isStartFrame(strValue)) {
                        hexChunks.add(extractPayload(strValue));
                    } else {
                        hexChunks.add(extractSegment(strValue));
                    }
                    return;
                }
                // 最后一包，拼接后按28个字符切分
                if (isStartFrame(strValue)) {
                    hexChunks.add(extractPayload(strValue));
                } else {
                    hexChunks.add(extractSegment(strValue));
                }
                ArrayList<String> list = new ArrayList<>();
                String hex = "";
                for (String s : hexChunks) {
                    hex += s;
                }
                // Integer division drops any tail shorter than 28 characters. For example, 60
                // joined characters give 2 records, and the last 4 characters are left out.
                for (int i = 0; i < hex.length() / 28; i++) {
                    list.add(hex.substring(i * 28, (i + 1) * 28));
                }
                getListener().onSuccess(list);
                abort();
            }
        }
    };


    /**
     * 是否是前缀为2207或1207的帧
     *
     * @param dat 响应对应的16进制字符串
     * @return 是否是
     */
    private boolean isStartFrame(String dat) {
        return dat.startsWith("2207")
                || dat.startsWith("1207");
    }


    final boolean isPlanFrame(String resp) {
        return resp.startsWith("2207")
                || resp.startsWith("1207")
                || resp.startsWith("1107");
    }

    final boolean isDataHeader(String resp) {
        return !TextUtils.isEmpty(resp)
                && (resp.startsWith("12070000") || resp.startsWith("1107"));
    }

    /**
     * For example, "2207000011AA22BB" gives "11AA22". A string shorter than 10 characters throws.
     */
    final String extractPayload(String resp) {
        // 去除头尾
        return resp.substring(8, resp.length() - 2);
    }

    /**
     * For example, "1107AABBCC" gives "AABB". A string shorter than 6 characters throws.
     */
    final String extractSegment(String resp) {
        // 去除头尾
        return resp.substring(4, resp.length() - 2);
    }

    final boolean isEmptyPlanFrame(String resp) {
        // 空帧
        return resp.startsWith("110700");
    }

    final boolean isFailureFrame(String resp) {
        // 同步失败回应
        return resp.startsWith("110703");
    }


    @Override
    public void start() {
        super.start();
        sendFirstPacket();
    }

    /**
     * Refills the queue from the order; order.getPackets() must yield at least one packet, or remove(0)
     * throws.
     */
    private void sendFirstPacket() {
        packets.clear();
        packets.addAll(order.getPackets());
        sendPacket(packets.remove(0));
    }

    private void sendPacket(byte[] pkt) {
        if (!getBleManager().sendOrder(writeUuid, pkt, callback)
                && !getBleManager().sendOrder(writeUuid, pkt, callback)) {
            // After two failed writes this command reports error 0, where the other order commands
            // here report 8.
            getListener().onError(0);
            abort();
        }
    }

    /**
     * 构造器
     * 传输用药计划的超时时间为10s
     *
     * @param listener 监听器
     */
    public SyncMedPlanOrderCommand(Context context, CommandListener<ArrayList<String>> listener) {
        super(context, listener);
        this.order = DingOrderSupport.syncRecordOrder();
        setTimeout(10000L);
    }
}
