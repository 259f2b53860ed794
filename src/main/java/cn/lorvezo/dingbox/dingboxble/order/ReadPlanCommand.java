/*
 * Sends the plan-read order and gives ReadPlanCallBack the prefix tests and payload stripping it
 * uses on notification hex strings. start() runs the base start, refills packets from order and
 * writes the first packet to writeUuid. If the write fails it is retried once, and a second
 * failure reports error 8 and aborts.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;

import java.util.ArrayList;
import java.util.UUID;

public class ReadPlanCommand extends DingBoxBaseCommand {

    DingOrderSupport.Order order;
    ArrayList<byte[]> packets = new ArrayList<>();
    UUID writeUuid;
    static final String TAG = SendMedPlanOrderCommand.class.getSimpleName();


    /**
     * 接收到的数据
     */
    ArrayList<String> receivedChunks;

    /**
     * 命令的回调
     */
    private OrderCallBack callback;

    @Override
    public void start() {
        super.start();
        sendFirstPacket();
    }

    /**
     * Refills the queue from the order so a restart never resends leftovers; order.getPackets() must yield
     * at least one packet, or remove(0) throws.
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

    boolean isPlanStart(String resp) {
        return resp.startsWith("12190000");
    }

    final boolean isDataFrame(String resp) {
        return resp.startsWith("2219") || resp.startsWith("1219")
                || resp.startsWith("1119");
    }

    /**
     * Drops the 8-character header and the last 2 characters. For example, "12190000AABB11" gives
     * "AABB". A string shorter than 10 characters throws.
     */
    final String extractPayload(String resp) {
        // 去除头尾
        return resp.substring(8, resp.length() - 2);
    }

    final boolean isPlanEnd(String resp) {
        return resp.startsWith("111900");
    }

    /**
     * Passes a null context and a null listener to the base, and leaves order, writeUuid and
     * callback unassigned.
     */
    protected ReadPlanCommand() {
        super(null,null);
    }
}
