/*
 * Declares an empty class SettingConstants with no fields or methods.
 */
package cn.lorvezo.mydoctor.setting;

public class SettingConstants {

}
