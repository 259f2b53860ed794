/*
 * Unbinds a box over BLE by turning a token into an order and writing its packets one at a time to
 * the write characteristic. Replies are read from the characteristic that the BLE manager returns
 * from getBackupUuid. start() queues the order's packets and sends the first one. Each reply that
 * is not an acknowledgement releases the next packet. An acknowledgement, or a reply after the
 * last packet, ends the command with success or an error code and then abort().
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

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class UnBindDeviceCommand extends DingBoxBaseCommand {
    static final String TAG = UnBindDeviceCommand.class.getSimpleName();
    /**
     * Packets are written to this UUID, and onWrite logs only writes whose characteristic matches
     * it.
     */
    UUID characteristicUuid = DingOrderSupport.WRITE_UUID;
    DingOrderSupport.Order order;
    /**
     * Packets still waiting to be sent; it is refilled on each start and shrinks by one packet per
     * non-acknowledgement reply.
     */
    ArrayList<byte[]> pendingPackets = new ArrayList<>();

    public UnBindDeviceCommand(Context context, String token, CommandListener<Boolean> listener) {
        super(context, listener);
        order = DingOrderSupport.createOrder(token);
    }

    @Override
    public void start() {
        super.start();
        prepareAndSend();
    }

    private void prepareAndSend() {
        // Clearing first means a repeated start begins with no leftover packets; an order with no
        // packets makes remove(0) throw IndexOutOfBoundsException.
        pendingPackets.clear();
        pendingPackets.addAll(order.getPackets());
        byte[] data = pendingPackets.remove(0);
        sendPacket(data);
    }

    // one retry before reporting the write as failed
    private void sendPacket(byte[] data) {
        boolean requested = getBleManager().sendOrder(characteristicUuid, data, callback);
        if (!requested && !(requested = getBleManager().sendOrder(characteristicUuid, data, callback))) {
            // Error code 8 is reported only when both send requests return false, and abort
            // follows so the command ends.
            getListener().onError(8);
            abort();
        }
    }

    private final OrderCallBack callback = new OrderCallBack() {
        @Override
        public void onStart() {
            // onComplete is called from onStart, before any reply that decides between success and
            // error.
            getListener().onComplete();
        }

        @Override
        public void onWrite(int status, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(characteristicUuid)) {
                String data = BLETools.bytesToHexString(characteristic.getValue());
                Log.d(TAG, "onWrite: 成功写入:" + data);
            }
        }

        @Override
        public void onChange(BluetoothGattCharacteristic characteristic) {
            // Changes on any characteristic other than the one getBackupUuid returns are ignored.
            if (characteristic.getUuid().equals(getBleManager().getBackupUuid())) {
                String data = BLETools.bytesToHexString(characteristic.getValue());
                Log.d(TAG, "onChange: " + data);
                // For example a reply of 110401… reports success, and 110400… reports error 10. A
                // reply such as 1105… sends the next queued packet, or reports error 5 if none are
                // left.
                if (isAckResponse(data)) {
                    if (isUnbindSuccess(data)) {
                        getListener().onSuccess(true);
                    } else {
                        getListener().onError(10);
                    }
                    abort();
                } else if (!pendingPackets.isEmpty()) {
                    sendPacket(pendingPackets.remove(0));
                } else {
                    getListener().onError(5);
                    abort();
                }
            }
        }
    };

    private boolean isAckResponse(String data) {
        return data.startsWith("1104");
    }

    final boolean isUnbindSuccess(String data) {
        return data.startsWith("110401");
    }
}
