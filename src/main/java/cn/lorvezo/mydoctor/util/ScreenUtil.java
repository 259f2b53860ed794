/*
 * Reads the screen width and converts dp to pixels from the application's display metrics.
 */
package cn.lorvezo.mydoctor.util;

import cn.lorvezo.mydoctor.LorvezoApplication;

public class ScreenUtil {

    public static int getScreenWidth(){
        return LorvezoApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5, which becomes 5.
        return (int) (dp * LorvezoApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }
}
