/*
 * Debounces clicks with two independent static timestamps, one per method. A call within 800 ms of
 * that method's last accepted call returns true and leaves the timestamp unchanged.
 */
package cn.lorvezo.mydoctor.common.utils;

/**
 * 防连点utils
 */
public class FastDoubleClickUtils
{
    private static long  lastClickTime;
    private static long  lastSecondaryClickTime;


    public static synchronized boolean isFastClick()
    {
        long currentTime = System.currentTimeMillis();
        long timeD       = currentTime - lastClickTime;
        // Example: calls at 0 and 500 ms give accepted then fast, and a call at 900 ms is accepted
        // because it is measured from 0.
        if (timeD > 0 && timeD < 800L) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }


    public static synchronized boolean isFastSecondaryClick()
    {
        long currentTime = System.currentTimeMillis();
        long timeD       = currentTime - lastSecondaryClickTime;
        if (timeD > 0 && timeD < 800L) {
            return true;
        }
        lastSecondaryClickTime = currentTime;
        return false;
    }

}
