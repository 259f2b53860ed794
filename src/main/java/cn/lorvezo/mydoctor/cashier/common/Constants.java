/*
 * Empty class in the cashier common package; it declares no fields or methods.
 */
package cn.lorvezo.mydoctor.cashier.common;

public class Constants {
}
