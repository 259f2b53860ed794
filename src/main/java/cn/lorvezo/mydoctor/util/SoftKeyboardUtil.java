/*
 * Hides the soft keyboard for an Activity using the window token of its currently focused view.
 */
package cn.lorvezo.mydoctor.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtil {

	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (activity.getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

}
