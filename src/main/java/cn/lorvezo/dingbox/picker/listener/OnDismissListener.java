/*
 * Empty interface that declares no methods, so implementing it only marks a type.
 */
package cn.lorvezo.dingbox.picker.listener;

public interface OnDismissListener {
}
