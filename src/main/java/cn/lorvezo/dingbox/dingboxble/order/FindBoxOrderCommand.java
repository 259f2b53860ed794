/*
 * Asks the box to respond to a find request. start runs the base timeout setup, then, if BLE is
 * supported, sends the first packet of the find-box order through the manager with
 * FindBoxOrderCallBack. That callback classifies the reply using the prefix checks defined here. A
 * failed write is retried once before error 8 and abort.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLESupportChecker;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 查找盒子的指令
 */
@SuppressLint("DefaultLocale")
public class FindBoxOrderCommand extends DingBoxBaseCommand {
	static final String TAG = FindBoxOrderCommand.class.getSimpleName();


	UUID uuid = DingOrderSupport.WRITE_UUID;
	ArrayList<byte[]> frames = new ArrayList<>();
	private final OrderCallBack callback = new FindBoxOrderCallBack(this);



	/**
	 * The order is built once for each command instance; each sendOrder call refills frames from
	 * it.
	 */
	DingOrderSupport.Order order= DingOrderSupport.findBoxOrder();

	public FindBoxOrderCommand(Context ctx, CommandListener<Boolean> listener) {
		super(ctx, listener);
	}

	@Override
	public void start() {
		super.start();
		// Without Bluetooth, start has already reported error 11 and aborted.
		if (!BLESupportChecker.isSupported()) {
			return;
		}
		sendOrder();
	}

	/**
	 * 直接发查找指令!
	 */
	private void sendOrder() {
		// 逐帧发？
		frames.clear();
		frames.addAll(order.getPackets());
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
		sent = getBleManager().sendOrder(uuid, frame, callback);
		if (sent) {
			return;
		}
		getListener().onError(8);
		abort();
	}

	boolean isFindBoxFrame(String response) {
		// Both letter cases of the prefix are accepted, so matching does not depend on the case of
		// the hex string. For example, "110E01..." passes here and also counts as found.
		return (response.startsWith("110e") ||response.startsWith("110E"));
	}
	 final boolean isFoundResponse(String response) {
		 return response.startsWith("110e01")

				 |

				 response.startsWith("110E01");
	}

	/**
	 * @param response 收到的包
	 * @return 是否错误状态
	 */
	 final boolean isErrorResponse(String response) {
		return response.startsWith("110e03")
				|
				response.startsWith("110E03");
	}
}
