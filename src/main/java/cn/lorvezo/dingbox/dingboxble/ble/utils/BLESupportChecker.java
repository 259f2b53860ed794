/*
 * Static checks made before scanning: whether the phone has a Bluetooth adapter and whether it is
 * switched on, plus checking and requesting the runtime permissions a scan needs, chosen by
 * Android version.
 */
package cn.lorvezo.dingbox.dingboxble.ble.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 手机蓝牙能力检查:是否有蓝牙、是否打开,扫描权限的检查与申请
 */
public class BLESupportChecker {

    public static boolean isSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A phone with no adapter counts as disabled rather than failing.
        return adapter != null && adapter.isEnabled();
    }

    public static void requestEnableBluetooth(Activity activity, int requestCode) {
        // The user's answer comes back to the activity's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }

    public static boolean hasScanPermission(Activity activity) {
        // Every permission must be granted; the first missing one makes the result false.
        for (String permission : scanPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestScanPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, scanPermissions(), requestCode);
    }

    private static String[] scanPermissions() {
        // From API 31 scanning and connecting need their own Bluetooth permissions; below that a
        // scan needs a location permission.
        if (Build.VERSION.SDK_INT >= 31) {
            return new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};
        }
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    }
}
