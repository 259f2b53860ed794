/*
 * Static helpers for the screen size in pixels and for turning dp into pixels.
 */
package cn.lorvezo.mydoctor.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸与单位换算
 */
public class ViewUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 默认显示屏的宽度(像素)
     */
    public static int getDisplayWidth(Context context) {
        // Reads the default display through the window service, unlike getScreenWidth, which reads
        // the context's resources.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * dp转px,四舍五入到整像素
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values: 10dp at density 2.75 is 27.5,
        // which becomes 28.0 and so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
