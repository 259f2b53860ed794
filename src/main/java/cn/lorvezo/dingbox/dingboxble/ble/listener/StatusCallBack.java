/*
 * Reports connection state changes, with a status code when the link drops.
 */
package cn.lorvezo.dingbox.dingboxble.ble.listener;

/**
 * 连接状态变化的回调
 */
public interface StatusCallBack {
    void onConnecting();

    /** 连接建立且服务已发现 */
    void onConnected();

    void onDisconnected(int status);
}
