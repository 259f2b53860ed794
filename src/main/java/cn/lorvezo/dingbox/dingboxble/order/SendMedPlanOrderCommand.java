/*
 * Sends a list of medication plans to the device as a chain of packets on the write
 * characteristic. The constructor builds the order once. start() runs the base start, refills
 * packets and writes the first one, retrying once before error 8. After that, each notification on
 * the backup characteristic drives the chain. A frame starting 11050000 ends the command with
 * onSuccess("") when its next byte is 01, and with error 10 otherwise. Any other notification
 * sends the next queued packet, or reports error 5 when none are left.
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
import cn.lorvezo.dingbox.modle.bean.BoxDrugPlan;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 发送用药计划的命令实现
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SendMedPlanOrderCommand extends DingBoxBaseCommand {

    /**
     * Built in the constructor, so each start() resends the packets of the same plan list.
     */
    DingOrderSupport.Order order;
    ArrayList<byte[]> packets = new ArrayList<>();
    UUID writeUuid = DingOrderSupport.WRITE_UUID;
    static final String TAG = SendMedPlanOrderCommand.class.getSimpleName();

    /**
     * 命令的回调
     */
    private final OrderCallBack callback = new OrderCallBack() {
        @Override
        public void onStart() {
            // onStart is passed on as onComplete, so the listener hears onComplete before the
            // device has answered.
            getListener().onComplete();
        }

        @Override
        public void onWrite(int status, BluetoothGattCharacteristic chara) {
            // Only logs. status is not checked here, so a failed write does not end the command in
            // this method.
            if (chara.getUuid().equals(writeUuid)) {
                String strValue = BLETools.bytesToHexString(chara.getValue());
                Log.d(TAG, "onWrite: \u6210\u529f\u5199\u5165:" + strValue);
            }
        }

        @Override
        public void onChange(BluetoothGattCharacteristic chara) {

            if (chara.getUuid().equals(getBleManager().getBackupUuid())) {
                String strValue = BLETools.bytesToHexString(chara.getValue());
                Log.d(TAG, "--------SendMedPlanOrderCommand------onChange---------- " + strValue);
                // Any other notification is taken as a request for the next packet. The
                // command ends only on the plan response or when the packets run out.
                if (isPlanResponse(strValue)) {
                    if (isPlanSuccess(strValue)) {
                        getListener().onSuccess("");
                    } else {
                        getListener().onError(10);
                    }
                    abort();
                } else {
                    if (!packets.isEmpty()) {
                        // Each non-response notification moves exactly one packet. Three queued
                        // packets therefore need three such notifications before the queue is
                        // empty.
                        sendPacket(packets.remove(0));
                    } else {
                        getListener().onError(5);
                        abort();
                    }
                }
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
        if (!getBleManager().sendOrder(writeUuid, pkt, callback)
                && !getBleManager().sendOrder(writeUuid, pkt, callback)) {
            getListener().onError(8);
            abort();
        }
    }

    public boolean isPlanResponse(String hex) {
        return !TextUtils.isEmpty(hex) && hex.startsWith("11050000");
    }

    public boolean isPlanSuccess(String hex) {
        // This is only called after isPlanResponse has matched. For example, 110500000105 succeeds
        // and 110500000305 gives error 10.
        return hex.startsWith("1105000001");
    }

    public SendMedPlanOrderCommand(Context context, ArrayList<BoxDrugPlan> list, CommandListener<String> listener) {
        super(context, listener);
        // Turns the plans into the packet order that start() sends.
        this.order = DingOrderSupport.sendMedPlanOrder(list);
    }
}
