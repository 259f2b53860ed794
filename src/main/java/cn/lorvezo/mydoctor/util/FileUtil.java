package cn.lorvezo.mydoctor.util;

import java.io.File;
import java.io.FileInputStream;

public class FileUtil {

    /**
     * Picks the largest unit the size reaches and uses integer division, so values are truncated:
     * 1536 gives 1KB and 5,000,000 gives 4MB. A negative size matches no branch and returns an
     * empty string, and a null size throws on unboxing.
     */
    public static String formatSize(Long size) {
        String result = "";
        if (size >= 0 && size < 1024) {
            result = size.toString() + "B";
        } else if (size >= 1024 && size < 1024 * 1024) {
            result = Long.toString(size / 1024) + "KB";
        } else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
            result = Long.toString(size / (1024 * 1024)) + "MB";
        } else if (size >= 1024 * 1024 * 1024) {
            result = Long.toString(size / (1024 * 1024 * 1024)) + "GB";
        }
        return result;
    }


    /**
     * 取得文件大小
     *
     * @param filePath 文件路径
     * @return 大小
     */
    public static long getFileSize(String filePath) {
        // The size is whatever available() reports on a fresh stream. Any exception, such as a
        // missing file, is printed and 0 is returned.
        File f = new File(filePath);
        long size = 0;
        try (FileInputStream fis = new FileInputStream(f)) {
            size = fis.available();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

}
