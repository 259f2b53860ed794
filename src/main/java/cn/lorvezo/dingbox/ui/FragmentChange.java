/*
 * Declares FragmentChange, an interface with no methods that serves only as a type.
 */
package cn.lorvezo.dingbox.ui;

public interface FragmentChange {
}
