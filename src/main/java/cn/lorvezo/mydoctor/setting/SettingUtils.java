/*
 * Declares an empty class SettingUtils with no fields or methods.
 */
package cn.lorvezo.mydoctor.setting;

public class SettingUtils {

}
