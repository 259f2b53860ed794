/*
 * Holds a static flag that becomes true when the class loads.
 */
package cn.lorvezo.mydoctor.util;

public class EtPwdUtil {

    public static boolean enabled;

    static {
        enabled = true;
    }
}
