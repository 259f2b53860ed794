/*
 * Reads the box's battery information for a given command value and reports it as a
 * BoxBatteryInfo. The constructor builds order from that value. start runs the base start and
 * writes the first packet, retrying once before error 8. The first reply on the backup
 * characteristic decides the outcome and always aborts. A 1109 reply of exactly 16 hex characters
 * goes to BoxBatteryInfo.parse, giving success, or error 5 if parse returns null. A 1109 reply of
 * any other length gives error 6, and any other reply gives error 5.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;
import cn.lorvezo.dingbox.dingboxble.modle.BoxBatteryInfo;

import java.util.ArrayList;
import java.util.UUID;

/**
 * [获取电池电量信息] 的命令类
 */

@TargetApi(18)
public class ReadBatteryInfoOrderCommand extends DingBoxBaseCommand {
    static final String TAG = ReadBatteryInfoOrderCommand.class.getSimpleName();

    UUID writeUuid = DingOrderSupport.WRITE_UUID;

    /**
     * Refilled from order on every sendNext, and only its first packet is written.
     */
    ArrayList<byte[]> commandQueue = new ArrayList<>();

    //向可写特征写入获取电池电量信息命令的回调
    private final OrderCallBack callback = new OrderCallBack() {
        @Override
        public void onStart() {
            getListener().onComplete();
        }

        @Override
        public void onWrite(int errCode, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(writeUuid)) {
                String received = BLETools.bytesToHexString(characteristic.getValue());
                Log.d(TAG, "onWrite: 成功写入：" + received);
            }
        }

        @Override
        public void onChange(BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(getBleManager().getBackupUuid())) {
                String received = BLETools.bytesToHexString(characteristic.getValue());
                Log.d(TAG, "onChange: " + received);
                // The prefix check comes before the length check, so a reply to a different order
                // gives error 5 rather than error 6.
                if (isBatteryResponse(received)) {
                    if (hasValidLength(received)) {
                        // A null from parse means the 16-character reply could not be turned into
                        // battery data.
                        BoxBatteryInfo batteryInfo = BoxBatteryInfo.parse(received);
                        if (batteryInfo != null) {
                            getListener().onSuccess(batteryInfo);
                        } else {
                            getListener().onError(5);
                        }
                    } else {
                        getListener().onError(6);
                    }
                    abort();
                } else {
                    getListener().onError(5);
                    abort();
                }
            }
        }
    };

    DingOrderSupport.Order order;

    public ReadBatteryInfoOrderCommand(Context context, int command, CommandListener<BoxBatteryInfo> listener) {
        super(context, listener);
        // order is built here rather than at its declaration because it depends on the command
        // argument.
        order = DingOrderSupport.getBatteryInfoOrder(command);
    }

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

    //向可写特征写入获取电量的命令,并根据写入结果判断是否成功发送命令
    private void writeBytes(byte[] values) {
        // A false result from sendOrder is retried once. A second false reports error 8 and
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

    private boolean isBatteryResponse(String rawValue) {
        return rawValue.startsWith("1109");
    }

    final boolean hasValidLength(String received) {
        // 16 hex characters are eight bytes, for example 1109 followed by 12 more hex digits.
        return received.length() == 16;
    }
}
