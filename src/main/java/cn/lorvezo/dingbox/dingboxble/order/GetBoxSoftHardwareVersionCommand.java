/*
 * Requests the box's software and hardware version and returns four byte values taken from the
 * reply. start runs the base start and writes the first packet of order. Each later packet is sent
 * only when a non-version notification arrives on the backup characteristic. The nested callback
 * reaches the command only through its owner field, so owner must point at this command before any
 * callback runs. A version reply ends the command with success, and running out of packets without
 * one ends it with error 5.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;
import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;

import java.util.ArrayList;
import java.util.UUID;

/**
 *  [获取锭盒版本号] 的命令类
 */

public class GetBoxSoftHardwareVersionCommand extends DingBoxBaseCommand {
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

    //向可写特征写入硬件命令,根据返回结果判断是否成功向可写特征写入命令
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

    /**
     * A null or empty string is rejected before startsWith. Any reply whose first two bytes are 11
     * 10 counts as a version reply.
     */
    public boolean isVersionResponse(String rawString) {
        return !TextUtils.isEmpty(rawString)
                && rawString.startsWith("1110");
    }

    // 取应答末尾(去掉最后一个字节)的四个字节，按十六进制解析
    public int[] parseVersion(String rawString) {
        // Takes the four bytes just before the last byte, each parsed as hex. For example,
        // "11100102030405" (14 characters) reads "01", "02", "03" and "04" at characters 4 to 12
        // and gives {1, 2, 3, 4]. The final "05" is skipped. A string shorter than 10 characters
        // throws StringIndexOutOfBoundsException.
        return !TextUtils.isEmpty(rawString)
                ? new int[]{
                Integer.parseInt(rawString.substring(rawString.length() - 10, rawString.length() - 8), 16),
                Integer.parseInt(rawString.substring(rawString.length() - 8, rawString.length() - 6), 16),
                Integer.parseInt(rawString.substring(rawString.length() - 6, rawString.length() - 4), 16),
                Integer.parseInt(rawString.substring(rawString.length() - 4, rawString.length() - 2), 16)
        }
                : null;
    }

    private OrderCallBack callback;

    //向特征写入byte[]数据的回调
    class GetBoxSoftHardwareVersionCallback implements OrderCallBack {

        /**
         * The command this callback reports to. All listener calls, queue access and further
         * writes go through it.
         */
        GetBoxSoftHardwareVersionCommand owner;

        @Override
        public void onStart() {
            owner.getListener().onComplete();
            Log.d(TAG, "onStart: 正在发送命令" + owner.order.getDescription());
        }

        @Override
        public void onWrite(int errCode, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(owner.writeUuid)) {
                String received = BLETools.bytesToHexString(characteristic.getValue());
                Log.d(TAG, "onWrite: 成功写入:" + received);
            }
        }

        @Override
        public void onChange(BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(owner.getBleManager().getBackupUuid())) {
                String received = BLETools.bytesToHexString(characteristic.getValue());
                Log.d(TAG, "onChange: " + received);
                // The version check comes first, so a version reply ends the command even while
                // packets are still queued.
                if (owner.isVersionResponse(received)) {
                    owner.getListener().onSuccess(owner.parseVersion(received));
                    owner.abort();
                } else if (!owner.commandQueue.isEmpty()) {
                    owner.writeBytes(owner.commandQueue.remove(0));
                } else {
                    owner.getListener().onError(5);
                    owner.abort();
                }
            }
        }
    }

    protected GetBoxSoftHardwareVersionCommand() {
        super(null, null);
    }
}
