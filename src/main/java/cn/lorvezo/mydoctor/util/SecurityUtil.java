/*
 * Computes MD5 digests of byte arrays and strings and renders them as hex through ByteConvertor.
 */
package cn.lorvezo.mydoctor.util;

import cn.lorvezo.dingbox.common.code.ByteConvertor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {

	public static byte[] md5Digest(byte[] buff) {
		MessageDigest md = null;
		byte[] md5 = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			md = null;
		}
		// If the MD5 algorithm is unavailable the digest stays null and md5Digest returns null.
		if (null != md) {
			md.update(buff);
			md5 = md.digest();
		}
		return md5;
	}

	public static String md5Hex(byte[] buff) {
		return ByteConvertor.toHexString(md5Digest(buff));
	}

	public static String md5HexOfString(String src) {
		// getBytes() with no argument uses the platform default charset, and a null src throws.
		return md5Hex(src.getBytes());
	}

}
