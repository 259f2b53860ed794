/*
 * Sends the box-info order over BLE and turns the hex reply into a DingBoxInfo. start refills the
 * packet queue from order and writes only its first packet. A write that sendOrder rejects is
 * retried once, and a second rejection reports error 8 and aborts. Replies arrive through the
 * callback's onChange, which parses any notification on the backup characteristic, reports success
 * or error 10, and aborts in either case.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;
import cn.lorvezo.dingbox.dingboxble.modle.DingBoxInfo;

import java.util.ArrayList;
import java.util.UUID;

/**
 * [获取盒子信息] 的命令类
 */

@TargetApi(18)
public class GetBoxInfoOrderCommand extends DingBoxBaseCommand {
    static final String TAG = GetBoxInfoOrderCommand.class.getSimpleName();

    UUID writeUuid = DingOrderSupport.WRITE_UUID;

    /**
     * Packets still waiting to be sent. It is refilled from order on every sendNext, so each run
     * starts again from the first packet.
     */
    ArrayList<byte[]> commandQueue = new ArrayList<>();

    DingOrderSupport.Order order = DingOrderSupport.getBoxInfoOrder();

    public GetBoxInfoOrderCommand(Context context, CommandListener<DingBoxInfo> listener) {
        super(context, listener);
    }

    @Override
    public void start() {
        sendNext();
    }

    private void sendNext() {
        // Clearing first keeps leftover packets from an earlier run from being mixed in with the
        // fresh ones.
        commandQueue.clear();
        commandQueue.addAll(order.getPackets());
        writeBytes(commandQueue.remove(0));
    }

    //向特征写入byte[]数据,并根据返回值判定是否成功执行写入命令
    private void writeBytes(byte[] values) {
        // A false result from sendOrder is retried once with the same bytes and callback. Only a
        // second false reports error 8 and aborts.
        boolean result = getBleManager().sendOrder(writeUuid, values, callback);
        if (!result) {
            result = getBleManager().sendOrder(writeUuid, values, callback);
        }
        if (!result) {
            getListener().onError(8);
            abort();
        }
    }

    // 应答须为 12 个字符且以 "1102" 开头，第 4、5 个字节分别为版本(除以 10)和名称
    private DingBoxInfo parseBoxInfo(String received) {
        // The reply is hex text with two characters per byte, so 12 characters means six bytes.
        // Anything else, or a reply not starting with bytes 11 02, gives null, which onChange
        // turns into error 10.
        if (received.length() != 12 || !received.startsWith("1102")) {
            return null;
        }
        String versionStr = received.substring(6, 8);
        String nameStr = received.substring(8, 10);
        // The pair is parsed as a decimal number, so it must hold digits only. For example, a
        // reply of "110200253000" gives versionStr "25", nameStr "30" and versionCode 25.
        int versionCode = Integer.valueOf(versionStr);
        DingBoxInfo boxInfo = new DingBoxInfo();
        // The version divided by 10 becomes the box id text, so 25 becomes 2.5f and then "2.5".
        boxInfo.setBoxId(versionCode / 10f + "");
        boxInfo.setBoxName(nameStr);
        return boxInfo;
    }

    private final OrderCallBack callback = new OrderCallBack() {
        @Override
        public void onStart() {
            getListener().onComplete();
        }

        @Override
        public void onWrite(int errCode, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(writeUuid)) {
                String received = BLETools.bytesToHexString(characteristic.getValue());
                Log.d(TAG, "onWrite: 成功写入:" + received);
            }
        }

        @Override
        public void onChange(BluetoothGattCharacteristic characteristic) {
            // Only notifications from the backup characteristic count as replies. The first one
            // ends the command whether it parses or not.
            if (characteristic.getUuid().equals(getBleManager().getBackupUuid())) {
                String received = BLETools.bytesToHexString(characteristic.getValue());
                Log.d(TAG, "onChange: " + received);
                DingBoxInfo boxInfo = parseBoxInfo(received);
                if (boxInfo == null) {
                    getListener().onError(10);
                } else {
                    getListener().onSuccess(boxInfo);
                }
                abort();
            }
        }
    };
}
