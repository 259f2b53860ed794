/*
 * Sends one event order. start runs the base timeout setup, then copies the order's packets into
 * frames and writes the first one. A failed write is retried once before error 8 is reported.
 * Replies are judged by isAckFrame on the notification's hex string.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.annotation.SuppressLint;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 用来处理事件发送
 */
@SuppressLint("DefaultLocale")
public class EventOrderCommand extends DingBoxBaseCommand {
    static final String TAG = EventOrderCommand.class.getSimpleName();

    DingOrderSupport.Order order;
    UUID uuid;
    ArrayList<byte[]> frames;
    private OrderCallBack callback;


    @Override
    public void start() {
        super.start();
        sendOrder();
    }

    /**
     * 发指令
     */
    private void sendOrder() {
        // 逐帧发？
        frames.clear();
        frames.addAll(order.getPackets());
        // remove(0) throws if the order yields no packets; only this first packet is written here.
        byte[] frame = frames.remove(0);
        sendPacket(frame);
    }

    /**
     * 故障保障第一次真无法恢复，重试了一次
     * @param frame 要发送的包
     */
    private void sendPacket(byte[] frame) {
        boolean  sent = getBleManager().sendOrder(uuid, frame, callback);

        if (sent) {
            return;
        }
        // A false return from sendOrder gets exactly one retry with the same frame and callback; a
        // second failure reports error 8 and aborts.
        sent = getBleManager().sendOrder(uuid, frame, callback);
        if (sent) {
            return;
        }
        getListener().onError(8);
        abort();
    }



    /**
     * 判断是否符合返回格式
     * @param response 收到的包
     * @return 是否符合返回格式
     *
     */
    public boolean isAckFrame(String response) {
        // Only the first three bytes (six hex characters) are compared; the rest of the frame is
        // not checked.
        return response.startsWith("110101");
    }

    protected EventOrderCommand() {
        super(null, null);
    }

}
