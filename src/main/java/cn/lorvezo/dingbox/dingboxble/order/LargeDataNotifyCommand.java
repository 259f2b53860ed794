/*
 * Enables OTA notification through the BLE manager and reports the outcome as a Boolean. start
 * runs the base start and then hands callback to enableOtaNotify. A written descriptor gives
 * success(true), while a general or descriptor error gives error 0. Every outcome calls abort.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OTANotifyCallBack;

/**
 * 大数据的通知命令类
 */
public class LargeDataNotifyCommand extends DingBoxBaseCommand {

    // 大数据的通知命令的回调
    private final OTANotifyCallBack callback = new OTANotifyCallBack() {
        @Override
        public void onStart() {
            getListener().onComplete();
        }

        @Override
        public void onError() {
            getListener().onError(0);
            abort();
        }

        @Override
        public void onDescriptorError(BluetoothGattDescriptor descriptor) {
            getListener().onError(0);
            abort();
        }

        @Override
        public void onDescriptorWritten(BluetoothGattDescriptor descriptor) {
            getListener().onSuccess(true);
            abort();
        }
    };

    public LargeDataNotifyCommand(Context context, CommandListener<Boolean> listener) {
        super(context, listener);
    }

    //发送大数据的通知命令
    @Override
    public void start() {
        super.start();
        getBleManager().enableOtaNotify(callback);
    }

    @Override
    public void abort() {
        // abort only cancels the timer and clears the manager's OTA notify callback, so later
        // notifications no longer reach this command.
        cancelTimer();
        getBleManager().clearOtaNotifyCallBack();
    }
}
