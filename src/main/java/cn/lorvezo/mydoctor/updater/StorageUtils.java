package cn.lorvezo.mydoctor.updater;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where downloaded files are kept.
 */
public class StorageUtils {

    /**
     * The app's cache folder on external storage while it is mounted (the installer can read the
     * apk there), otherwise the internal cache folder.
     */
    public static File getStorageDirectory(Context context) {
        File directory = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            directory = context.getExternalCacheDir();
        }
        if (directory == null) {
            directory = context.getCacheDir();
        }
        directory.mkdirs();
        return directory;
    }
}
