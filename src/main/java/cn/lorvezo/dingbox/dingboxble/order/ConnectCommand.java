/*
 * Runs one connection attempt to a box as a command. start asks the BLE manager to connect; the
 * connect callback turns each stage into a listener call, and every final outcome then calls
 * abort, which stops the timer and detaches the callback. The timeout is 15 seconds.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.bluetooth.BluetoothGattService;
import android.content.Context;

import cn.lorvezo.dingbox.dingboxble.ble.listener.ConnectCallBack;

import java.util.List;

/**
 * 连接药盒:连上并发现服务后以药盒地址报成功;连接失败、服务发现失败或超时报错
 */
public class ConnectCommand extends DingBoxBaseCommand {
    private final String name;
    private final String address;

    private final ConnectCallBack callback = new ConnectCallBack() {
        @Override
        public void onConnecting() {
            // Reaching the connecting stage already completes the command for the listener; the
            // result still follows through onSuccess or onError.
            getListener().onComplete();
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onConnectFailed() {
            getListener().onError(0);
            abort();
        }

        @Override
        public void onServicesDiscovered(List<BluetoothGattService> services) {
            // The address comes back as the result, so the caller knows which box is now
            // connected.
            getListener().onSuccess(address);
            abort();
        }

        @Override
        public void onServicesDiscoverFailed() {
            getListener().onError(0);
            abort();
        }
    };

    public ConnectCommand(Context context, String name, String address, CommandListener<String> listener) {
        super(context, listener);
        this.name = name;
        this.address = address;
        setTimeout(15 * 1000L);
    }

    @Override
    public void start() {
        super.start();
        // A false return means the connection never began, so error 8 is reported at once instead
        // of waiting for the timeout.
        if (!getBleManager().connect(name, address, callback)) {
            getListener().onError(8);
            abort();
        }
    }

    @Override
    public void abort() {
        // Stops the timeout first so it does not fire after a result, then removes the callback
        // from the manager.
        cancelTimer();
        getBleManager().clearConnectCallBack();
    }
}
