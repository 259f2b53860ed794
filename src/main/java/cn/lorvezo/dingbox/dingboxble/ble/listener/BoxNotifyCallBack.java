/*
 * Receives a notification the box pushes on its own, handed over as a string.
 */
package cn.lorvezo.dingbox.dingboxble.ble.listener;

/**
 * 药盒主动推送(1106 开头)的回调
 */
public interface BoxNotifyCallBack {
    void onReceiveNotify(String notification);
}
