/*
 * Computes MD5 digests of byte arrays or of files, returning raw bytes or lowercase hex via
 * ByteConvertor. Failures are printed and reported as null rather than thrown.
 */
package cn.lorvezo.dingbox.common.code;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {
    public static byte[] md5(byte[] input) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // md stays null only if the platform lacks MD5. md5Hex then passes null on and gets null
        // back.
        if (md != null) {
            md.update(input);
            return md.digest();
        }
        return null;
    }

    public static String md5Hex(byte[] input) {
        byte[] mb = md5(input);
        return ByteConvertor.toHexString(mb);
    }

    /**
     * Hashes the contents of the file at path; null when the file cannot be read.
     */
    public static String md5HexOfString(String path) {
        byte[] mb = md5OfPath(path);
        return (mb == null) ? null : ByteConvertor.toHexString(mb);
    }

    public static byte[] md5OfPath(String path) {
        return md5OfFile(new File(path));
    }

    public static byte[] md5OfFile(File file) {
        MessageDigest md = null;
        byte[] digest = null;
        BufferedInputStream bis = null;
        try {
            md = MessageDigest.getInstance("MD5");
            bis = new BufferedInputStream(new FileInputStream(file));
            byte[] buf = new byte[1024];
            // Reads in 1024-byte chunks, so memory use stays fixed for any file size.
            for (int n; (n = bis.read(buf)) != -1; ) {
                md.update(buf, 0, n);
            }
            bis.close();
            // Clearing bis after a successful close keeps the finally block from closing it twice.
            // After an exception it is still set and is closed there, and digest stays null.
            bis = null;
            digest = md.digest();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                }
            }
        }
        return digest;
    }
}
