/*
 * Reads the client id from shared preferences once, at class load, and fixes the bucket name to
 * the array's first entry.
 */
package cn.lorvezo.mydoctor.util;

import cn.lorvezo.mydoctor.common.sharepref.SharedPref;

public class Constants {

    public static final String clientId = SharedPref.get("cid");
    private static final String[] bucketNames = new String[]{
            "healthd-user-pic", "healthd-user-pic-stage", "healthd-user-pic-stage"
    };
    public static final String bucketName = bucketNames[0];
}
