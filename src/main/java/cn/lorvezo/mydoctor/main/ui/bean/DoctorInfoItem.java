/*
 * Declares a class with no fields or methods.
 */
package cn.lorvezo.mydoctor.main.ui.bean;

public class DoctorInfoItem {
}
