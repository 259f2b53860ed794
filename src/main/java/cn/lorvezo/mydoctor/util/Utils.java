/*
 * Gathers small helpers: reading the channel id from SharedPref or the cid.dat asset, validating
 * phone numbers, passwords, names and ID card numbers, and building styled text in which given
 * substrings are coloured.
 */
package cn.lorvezo.mydoctor.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import cn.lorvezo.mydoctor.common.sharepref.SharedPref;

import java.io.DataInputStream;
import java.util.regex.Pattern;

public class Utils {
	public static String getCid(Context context) {
		String cid = "";
		if (!TextUtils.isEmpty(cid)) {
			return cid;
		}
		// The SharedPref value wins; the asset is read only when none is stored, and a non-empty
		// asset value is cached back so later calls skip the file.
		cid = SharedPref.get("cid");
		if (!TextUtils.isEmpty(cid)) {
			return cid;
		}
		AssetManager assetManager = context.getAssets();
		DataInputStream inputStream = null;
		try {
			inputStream = new DataInputStream(assetManager.open("cid.dat"));
			// Only the first line of cid.dat is used; on any exception the value from the
			// SharedPref lookup is returned unchanged.
			cid = inputStream.readLine();
			if (!TextUtils.isEmpty(cid)) {
				SharedPref.putString("cid", cid);
			}
		} catch (Exception ignored) {
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (Exception ignored) {
				}
			}
		}
		return cid;
	}

	public static boolean isValidPhone(String phone) {
		// Only the length of 11 and a leading '1' are checked, for example "13800000000" passes.
		return (phone != null && phone.length() == 11 && phone.charAt(0) == '1');
	}

	public static SpannableStringBuilder highlightText(Context context, int str1_id, int color, String... conditions) {
		return highlightTextWithStyle(context, str1_id, color, android.graphics.Typeface.NORMAL, conditions);
	}

	public static SpannableStringBuilder highlightTextWithStyle(Context context,
																int str1_id,
																int color,
																int typefaceStyle,
																String... conditions) {
		// The conditions serve both as format arguments for the string resource and as the
		// substrings to highlight; color is a colour resource id.
		String string = context.getString(str1_id, (Object[]) conditions);
		if (string == null) return new SpannableStringBuilder("");
		SpannableStringBuilder style = new SpannableStringBuilder(string);
		try {
			int j = conditions.length;
			int[] indexs = new int[j];
			for (int k = 0; k < j; k++) {
				indexs[k] = string.indexOf(conditions[k]);
			}
			for (int k = 0; k < j; k++) {
				indexs[k] = string.indexOf(conditions[k]);
				// Only the first occurrence of each condition is styled. If a condition is absent,
				// indexOf gives -1, setSpan throws, and the catch returns the text without any
				// styling.
				style.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(color)),
						indexs[k], indexs[k] + conditions[k].length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE
				);
				style.setSpan(
						new StyleSpan(typefaceStyle),
						indexs[k], indexs[k] + conditions[k].length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE
				);
			}
		} catch (Exception e) {
			style = new SpannableStringBuilder(string);
		}
		return style;
	}

	private final static String NANS = "^[0-9A-Za-z]{6,12}$";

	public static boolean isValidPassword(String passwordNum) {
		if (TextUtils.isEmpty(passwordNum)) {
			return false;
		} else {
			Pattern pattern = Pattern.compile(NANS);
			// The ^ and $ anchors make find() match the whole string, so "abc123" passes and
			// "abc12" (five characters) fails.
			return pattern.matcher(passwordNum).find();
		}
	}

	public static boolean isValidName(String nameNum) {
		// Allows 1 to 20 characters drawn from ASCII letters, CJK ideographs U+4E00–U+9FA5, digits
		// and whitespace.
		String p = "^[a-zA-Z\\u4e00-\\u9fa5\\d\\s]{1,20}$";
		if (TextUtils.isEmpty(nameNum)) {
			return false;
		} else {
			Pattern pattern = Pattern.compile(p);
			if(pattern.matcher(nameNum).find()){
				// Whitespace-only names match the pattern, so this check rejects them.
				if (TextUtils.isEmpty(nameNum.trim())) {
					return  false;
				}else {
					return  true;
				}
			}else {
				return  false;
			}

		}
	}

	/**
	 * Accepts only 15-digit numbers, or 18-character ones whose last character may be a digit or X,
	 * with month and day fields range-checked; a null idCard throws.
	 */
	public static boolean isValidIdCard(String idCard) {
		String NANS;
		boolean isFlag = true;
		if(idCard.length()==15){
			// Fifteen-character form: a non-zero digit, seven more digits, a two-digit month, a
			// day field, then three digits.
			NANS= "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$";
			Pattern pattern = Pattern.compile(NANS);
			isFlag = pattern.matcher(idCard).matches();
		}else if(idCard.length()==18){
			// Eighteen-character form: six digits starting non-zero, a four-digit year starting
			// non-zero, month, day, three digits, then a check character that is a digit, X or x.
			NANS ="^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[0-9Xx]$";
			Pattern pattern = Pattern.compile(NANS);
			isFlag = pattern.matcher(idCard).matches();
		}else{
			isFlag =false;
		}
		return isFlag;
	}
}
