/*
 * Shared lifecycle for box commands: a subclass's start first calls this start, which schedules a
 * one-shot timeout or, when BLE is unsupported, reports error 11 at once and aborts. The subclass
 * then sends packets through the BLEManager, and its callback ends the command with abort, which
 * cancels the timer and clears the manager's order callback. The timeout task runs on the Timer's
 * own background thread, so listener calls can arrive off the caller's thread.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.content.Context;
import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.ble.BLEManager;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLESupportChecker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 基础的指令，处理一些共有发操作
 * @see FindBoxOrderCommand
 * @see EventOrderCommand
 */
public abstract class DingBoxBaseCommand {
    /**
     * Milliseconds before the timeout task reports error 9 and aborts; the default is 5 * 1000 =
     * 5000 ms, and setTimeout only has an effect if it is called before start schedules the task.
     */
    private long timeout = 5 * 1000;
    private Context context;
    private Timer timer;
    private CommandListener listener;
    private BLEManager bleManager;
    private boolean started;

    public DingBoxBaseCommand(Context ctx, CommandListener listener) {
        this.context = ctx.getApplicationContext();
        this.listener = listener;
        bleManager = BLEManager.getInstance(ctx, DingOrderSupport.getBleConfig());
        timer = new Timer();
        Log.d("DingBoxBaseCommand", "DingBoxBaseCommand curThread id:"+Thread.currentThread().getId()+"-"+Thread.currentThread().getName());
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public BLEManager getBleManager() {
        return bleManager;
    }

    public CommandListener getListener() {
        return listener;
    }

    /**
     * 开始执行
     */
    public void start() {
        // The started flag keeps a second start call from scheduling another timeout; only stop
        // clears it.
        if (!started) {
            started = true;

            if (BLESupportChecker.isSupported()) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        DingBoxBaseCommand.this.getListener().onError(9);
                        DingBoxBaseCommand.this.abort();
                    }
                }, timeout);
            } else {
                getListener().onError(11);
                abort();
            }


        }

    }

    /**
     * 停止，清空标志位
     */
    public void stop() {
        started = false;
        timer.cancel();

    }
    /**
     * 停止定时器
     */
    public void cancelTimer() {
        timer.cancel();
    }


    /**
     * 撤销：停止定时器并清除指令回调
     */
    public void abort() {
        cancelTimer();
        getBleManager().clearOrderCallBack();

    }

    /**
     * 指令执行结果的回调
     */
    public interface CommandListener<T> {
        void onSuccess(T ret);

        void onError(int errorCode);

        void onComplete();
    }
}
