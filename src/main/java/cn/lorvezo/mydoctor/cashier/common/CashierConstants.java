/*
 * A public class that declares no fields, methods or constructors.
 */
package cn.lorvezo.mydoctor.cashier.common;

public class CashierConstants {

}
