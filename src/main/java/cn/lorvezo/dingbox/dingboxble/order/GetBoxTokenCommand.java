/*
 * Asks the box for its dynamic key and returns it as a string decoded from the reply. start calls
 * the base start and writes the first packet of order. A rejected write is retried once, and a
 * second rejection reports error 8. The nested callback reaches the command through its owner
 * field. It ends the command on a key reply (success), an error reply (error 6), or a reply that
 * arrives when no packets remain (error 10). Any other reply on the backup characteristic sends
 * the next queued packet.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;
import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;

import java.util.ArrayList;
import java.util.UUID;

/**
 * [获取锭盒动态key] 的命令类
 */

@TargetApi(18)
public class GetBoxTokenCommand extends DingBoxBaseCommand {
    static final String TAG = SendMedPlanOrderCommand.class.getSimpleName();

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

    // 向可写特征的回调接口
    private OrderCallBack callback;


    //向可写特征写入请求获取动态key的命令,跟据返回值判断是否成功发送命令
    private void writeBytes(byte[] values) {
        boolean result = getBleManager().sendOrder(writeUuid, values, callback);
        if (!result) {
            result = getBleManager().sendOrder(writeUuid, values, callback);
        }
        if (!result) {
            getListener().onError(8);
            abort();
        }
    }

    public boolean isTokenResponse(String rawString) {
        // Both letter cases are accepted because the prefix contains the hex letter D.
        return !TextUtils.isEmpty(rawString)
                && (rawString.startsWith("110D01") || rawString.startsWith("110d01"));
    }

    public boolean isErrorResponse(String rawString) {
        // An error reply shares the 11 0D bytes of a key reply and differs only in the third byte,
        // 03 instead of 01.
        return rawString.startsWith("110D03") || rawString.startsWith("110d03");
    }

    // 取应答末尾(去掉最后一个字节)的八个字节转换为 key
    public String parseToken(String rawString) {
        // Hands the 16 hex characters (eight bytes) before the final byte to BLETools.decodeHex.
        // For example, a 22-character reply gives characters 4 to 20. A null or empty reply gives
        // an empty string instead.
        return !TextUtils.isEmpty(rawString) ?
                BLETools.decodeHex(rawString.substring(rawString.length() - 18, rawString.length() - 2))
                : "";
    }

    //向可写特征发送请求获取动态Key命令的回调
    class GetBoxTokenCallback implements OrderCallBack {

        GetBoxTokenCommand owner;

        @Override
        public void onStart() {
            owner.getListener().onComplete();
            Log.d(TAG, "onStart: 正在发送命令" + owner.order.getDescription());
        }

        @Override
        public void onWrite(int errCode, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(owner.writeUuid)) {
                Log.d(TAG, "onWrite: 成功写入");
            }
        }

        @Override
        public void onChange(BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(owner.getBleManager().getBackupUuid())) {
                String received = BLETools.bytesToHexString(characteristic.getValue());
                // 动态key不写入日志
                Log.d(TAG, "onChange: " + (owner.isTokenResponse(received) ? "<token>" : received));
                // At most one of the key and error checks can match, since their third bytes
                // differ. Only when neither matches does the queue decide between sending on and
                // error 10.
                if (owner.isTokenResponse(received)) {
                    owner.getListener().onSuccess(owner.parseToken(received));
                    owner.abort();
                } else if (owner.isErrorResponse(received)) {
                    owner.getListener().onError(6);
                    owner.abort();
                } else if (!owner.commandQueue.isEmpty()) {
                    // The next packet goes out only after the box has answered the previous one.
                    owner.writeBytes(owner.commandQueue.remove(0));
                } else {
                    owner.getListener().onError(10);
                    owner.abort();
                }
            }
        }
    }

    protected GetBoxTokenCommand() {
        super(null, null);
    }
}
