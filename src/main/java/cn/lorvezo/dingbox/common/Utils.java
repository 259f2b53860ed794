/*
 * Android helpers for hiding the soft keyboard, checking connectivity and producing a persistent
 * device id. The id is read from the first row of sysTable through the shared SQLite helper. When
 * it is absent, the id is built from the first available of IMEI, CPU serial, build serial,
 * Android ID, subscriber id or a random UUID, tagged with a letter for its source, prefixed with
 * "a", and inserted into the same table.
 */
package cn.lorvezo.dingbox.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.lorvezo.dingbox.common.sql.DingSqlHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.UUID;

public class Utils {


    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // peekDecorView returns null before the window content exists, and then there is nothing
        // to hide.
        View focusedView = activity.getWindow().peekDecorView();

        if(focusedView==null){
            return;
        }

        InputMethodManager imm = (InputMethodManager) (activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Return a device id that uniquely identifies the user.
     *
     * @return a unique device id for the user
     */
    public static synchronized String getDeviceId(Context context) {
        // Synchronized so that concurrent callers of this method cannot both find the table empty
        // and insert two different ids. Any exception while reading is swallowed and may leave the
        // result null.
        String deviceId = null;
        SQLiteDatabase db = DingSqlHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = db.query("sysTable", null, null, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = createAndSaveDeviceId(context);
            }

        } catch (Exception e) {

        } finally {
            cursor.close();
        }


        return deviceId;
    }

    /**
     * Builds a new id without checking for an existing one, so a direct call inserts another
     * sysTable row, while getDeviceId reads only the first row.
     */
    public static String createAndSaveDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);


            try {
                // A SecurityException, as when the phone-state permission is missing, becomes null
                // so the fallbacks run.
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                deviceId = null;
            }
            if (TextUtils.isEmpty(deviceId)) {
                String deviceCode = readCpuSerial();
                if (deviceCode != null) {
                    deviceCode = deviceCode.toLowerCase();
                }

                if (TextUtils.isEmpty(deviceCode)) {
                    deviceCode = getSerialNumber();

                    if (TextUtils.isEmpty(deviceCode)) {
                        deviceCode = getAndroidId(context);

                        if (TextUtils.isEmpty(deviceCode)) {
                            try {
                                deviceCode = telephonyManager.getSubscriberId();
                            } catch (SecurityException e) {
                                deviceCode = null;
                            }
                            if (TextUtils.isEmpty(deviceCode)) {
                                deviceCode = generateUuid();
                                deviceCode = "U" + deviceCode;
                            } else {
                                deviceCode = "I" + deviceCode;
                            }
                        } else {
                            deviceCode = "A" + deviceCode;
                        }
                    } else {
                        deviceCode = "S" + deviceCode;
                    }
                } else {
                    deviceCode = "C" + deviceCode;
                }
                deviceId = deviceCode;
            }

            // Every saved id starts with "a", e.g. an Android ID "abc123" ends as "aAabc123" and
            // an IMEI "3569" as "a3569".
            deviceId = "a" + deviceId;
            ContentValues values = new ContentValues();
            values.put("deviceId", deviceId);
            SQLiteDatabase db = DingSqlHelper.getInstance(context).getWritableDatabase();
            // If anything above throws, the insert is skipped and the id built so far, possibly
            // null, is returned unsaved.
            db.insert("sysTable", null, values);
        } catch (Exception e) {

        }
        return deviceId;
    }

    private static String readCpuSerial() {
        String res = null;
        Process exec = null;
        LineNumberReader input = null;

        try {
            exec = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader instream = new InputStreamReader(exec.getInputStream());
            input = new LineNumberReader(instream);

            // Reads at most 99 lines. The first lowercased line containing "serial" with a colon
            // past position 0 supplies the text after its first colon, trimmed, e.g. "Serial :
            // 00ab" gives "00ab".
            for (int i = 1; i < 100; i++) {
                String strLine = input.readLine();
                if (strLine == null) {
                    break;
                }
                String lowerCase = strLine.toLowerCase();
                int index = lowerCase.indexOf("serial");
                int colon = lowerCase.indexOf(":");

                if (index > -1 && colon > 0) {

                    res = lowerCase.substring(colon + 1);
                    res = res.trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (exec != null) {
                // The process is destroyed after the reader is closed, whether or not reading
                // finished.
                exec.destroy();
            }
        }
        return res;
    }

    private static String generateUuid() {
        String uid = null;
        try {
            uid = UUID.randomUUID().toString();
            // Removing the hyphens leaves the 32 hex digits of the random UUID.
            uid = uid.replaceAll("-", "");
            uid = uid.replace(":", "").toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }


    private static String getAndroidId(Context context) {
        String androidId = null;
        // Below API level 8 the Android ID is not read; null lets the chain move on, as does level
        // 9 for Build.SERIAL.
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId != null) {
                    androidId = androidId.toLowerCase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return androidId;
    }


    @SuppressLint("NewApi")
    private static String getSerialNumber() {
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            return android.os.Build.SERIAL;
        } else {
            return null;
        }

    }


    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityMgr.getActiveNetworkInfo();
        // True for a network that is connected or still connecting; no active network gives false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }


}
