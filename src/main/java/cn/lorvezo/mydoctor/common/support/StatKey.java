/*
 * Empty class in the common support package; it declares no fields or methods.
 */
package cn.lorvezo.mydoctor.common.support;

public class StatKey {
}
