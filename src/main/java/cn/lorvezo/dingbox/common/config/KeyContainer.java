/*
 * An empty public class that declares no fields or methods.
 */
package cn.lorvezo.dingbox.common.config;

public class KeyContainer {
}
