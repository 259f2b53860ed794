/*
 * Interprets the update-check response: code 1 means a forced update and code 2 an optional one,
 * which counts only when the last recorded reminder is more than 48 hours old. recordLaterUpdate
 * stores that time in SharedPref, and isLaterReminderDue compares it with the current time.
 */
package cn.lorvezo.mydoctor.updater;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.common.sharepref.SharedPref;

import com.google.gson.annotations.SerializedName;

public class UpdateResult extends BaseResponse<UpdateResult.AppInfo> {

  public boolean needsUpdate() {
    return isForceUpdate() || isLaterUpdate();
  }

  public boolean isForceUpdate() {
    return getCode() == 1;
  }

  public boolean isLaterUpdate() {
    return getCode() == 2 && isLaterReminderDue();
  }

  public void recordLaterUpdate() {
    SharedPref.putLong("last_later_update", System.currentTimeMillis());
  }

  public long getLastLaterUpdate() {
    // Returns 0 if nothing was recorded, so the first optional update is always due.
    return SharedPref.getLong("last_later_update", 0L);
  }

  public boolean isLaterReminderDue() {
    return System.currentTimeMillis() - getLastLaterUpdate() > 1000L * 60 * 60 * 48;
  }

  public static class AppInfo {
    @SerializedName("updateVer") public String version;
    @SerializedName("pkgDesc") public String description;
    @SerializedName("pkgSize") public String size;
    @SerializedName("pkgUrl") public String apkUrl;
    @SerializedName("pkgMd5") public String md5;
  }

  /**
   * Returns 0 if the package info cannot be found.
   */
  public static int getVersionCode(Context context) {
    int versionCode = 0;
    try {
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionCode = pInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }
}
