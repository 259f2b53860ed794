/*
 * Turns on characteristic notifications after connecting, but only when the BLE manager reports
 * that indication must be enabled. The result is reported as a Boolean. The constructor sets a
 * timeout of 15 * 1000L. start either passes callback to enableCharNotify or, when nothing needs
 * enabling, reports success at once. Every outcome, whether success on a written descriptor or
 * error 0 otherwise, is followed by abort, which cancels the timer and clears the char notify
 * callback.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.ble.listener.CharNotifyCallBack;

/**
 * [接收硬件回复] 的通知命令类
 */
public class NotifyCommand extends DingBoxBaseCommand {
    //接收硬件回复的命令传输完成后， 开启可写与可接收特征的应答接收,并接收硬件的回复
    private final CharNotifyCallBack callback = new CharNotifyCallBack() {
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

    public NotifyCommand(Context context, CommandListener<Boolean> listener) {
        super(context, listener);
        setTimeout(15 * 1000L);
    }

    @Override
    public void start() {
        super.start();
        Log.e("NotifyCommand","－－－－－－－－连接成功后，开启的操作－－－－－－－－－"+getBleManager().needsIndicationEnable());
        if (getBleManager().needsIndicationEnable()){
            getBleManager().enableCharNotify(callback);
        }else{
            // When no indication is needed, the command reports the same success as a completed
            // descriptor write, and then stops its timer.
            getListener().onSuccess(true);
            abort();
        }
    }

    @Override
    public void abort() {
        cancelTimer();
        // Clearing the callback keeps later descriptor events from reaching a command that has
        // already finished.
        getBleManager().clearCharNotifyCallBack();
    }
}
