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
 * 蓝牙设备设置命令实现
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SettingOrderCommand extends DingBoxBaseCommand {

    DingOrderSupport.Order order;
    UUID writeUuid = DingOrderSupport.WRITE_UUID;
    ArrayList<byte[]> packets = new ArrayList<>();
    static final String TAG = SettingOrderCommand.class.getSimpleName();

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
                Log.d(TAG, "onWrite: \u6210\u529f\u5199\u5165\uff1a" + strValue);
            }
        }

        @Override
        public void onChange(BluetoothGattCharacteristic chara) {
            // A single matching response ends the command, whatever its result. Only the first
            // packet in the queue is ever written.
            if (chara.getUuid().equals(getBleManager().getBackupUuid())) {
                String strValue = BLETools.bytesToHexString(chara.getValue());
                Log.d(TAG, "onChange: " + strValue);
                // ----------------------响应校验
                if (!isSettingResponse(strValue)) {
                    // A notification without the 110A prefix ends the command with error 5.
                    getListener().onError(5);
                    abort();
                    return;
                }
                // 成功
                if (isSuccessResponse(strValue)) {
                    // The byte after 110A decides the result: 01 gives success, 03 gives error 6,
                    // and any other value gives error 10.
                    getListener().onSuccess(true);
                } else if (isFailureResponse(strValue)) {
                    // 失败
                    getListener().onError(6);
                } else {
                    // 其他
                    getListener().onError(10);
                }
                abort();
            }
        }
    };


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
        // Each packet is written up to twice. Error 8 and abort follow only when both attempts
        // fail.
        if (!getBleManager().sendOrder(writeUuid, pkt, callback)
                && !getBleManager().sendOrder(writeUuid, pkt, callback)) {
            getListener().onError(8);
            abort();
        }
    }

    /**
     * 响应校验
     *
     * @param strValue 响应对应的16进制字符串
     * @return 是否是响应
     */
    private boolean isSettingResponse(String strValue) {
        // Both letter cases are accepted, so the result does not depend on the case BLETools.bytesToHexString
        // uses for hex.
        return strValue.startsWith("110A") || strValue.startsWith("110a");
    }

    /**
     * 成功响应
     */
    final boolean isSuccessResponse(String strValue) {
        // 成功的
        return strValue.startsWith("110A01") || strValue.startsWith("110a01");
    }

    /**
     * 失败响应
     */
    final boolean isFailureResponse(String strValue) {
        // 同步失败回应
        return strValue.startsWith("110A03") || strValue.startsWith("110a03");
    }

    /**
     * 构造器
     *
     * @param context
     * @param dayBegin   白天开始时间
     * @param dayEnd     白天结束时间
     * @param notifyTime 未服药提醒时间
     * @param remindTime 温馨提醒时间
     * @param listener   监听器
     */
    public SettingOrderCommand(Context context, int dayBegin, int dayEnd, int notifyTime,
                               int remindTime, CommandListener<Boolean> listener) {
        super(context, listener);
        // The four time values are packed into the order once, at construction.
        this.order = DingOrderSupport.settingOrder(dayBegin, dayEnd, notifyTime, remindTime);
    }
}
