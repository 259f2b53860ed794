/*
 * Gives the screen width and converts dip to pixels, both from the application's display metrics.
 */
package cn.lorvezo.mydoctor.base.util;

import cn.lorvezo.mydoctor.base.activity.BaseApplication;

public class ScreenUtil {

	public static int getScreenWidth() {
		return BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int dipToPx(int dip) {
		float scale = BaseApplication.getContext().getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 15 dip at density 1.5 gives 22.5 + 0.5, which is
		// 23.
		return (int) (dip * scale + 0.5f);
	}
}
