/*
 * Empty interface with no methods; BLEManager implements it.
 */
package cn.lorvezo.dingbox.dingboxble.ble;

public interface BLEOperater {
}
