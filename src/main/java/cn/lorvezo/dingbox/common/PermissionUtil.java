/*
 * Guards an incoming Binder call with an app key. Each package behind the calling uid is turned
 * into a key, and the call passes only if one of them equals the supplied key. The key is the hex
 * HMAC-SHA1, under a fixed key, of the package name followed by the MD5 hex of a signing
 * certificate.
 */
package cn.lorvezo.dingbox.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.text.TextUtils;

import cn.lorvezo.dingbox.common.code.SecurityUtil;

public class PermissionUtil {

    /**
     * Must run while handling an incoming Binder call, since the uid comes from
     * Binder.getCallingUid. Returns normally on a match and otherwise throws SecurityException.
     */
    public static void enforceAppKey(Context context, String signature) {
        PackageManager pm = context.getPackageManager();
        verifyCallingPackages(pm, signature);
    }


    private static void verifyCallingPackages(PackageManager pm, String signature) {
        // Several packages can share one uid. A null or empty list falls straight through to the
        // exception.
        String[] packages = pm.getPackagesForUid(Binder.getCallingUid());
        if (packages != null && packages.length > 0) {
            for (String pkg : packages) {
                if(matchesAppKey(pm, pkg, signature)) {
                    return;
                }
            }
        }
        throw new SecurityException("Permission denied: Please input the legal AppKey of the Dingbox.");
    }

    private static boolean matchesAppKey(PackageManager pm, String pkg, String signature) {
        String sign = getAppKey(pm, pkg);

        // A null or empty key on either side never matches.
        if(!TextUtils.isEmpty(sign) && !TextUtils.isEmpty(signature)) {
            if (signature.equals(sign)) {
                return true;
            }
        }
        return false;
    }
    
	public static String getAppKey(PackageManager pm, String pkg) {
        
        // Stays null when the package is not found, has no signatures, or any step throws, because
        // the catch swallows every exception.
        String key = null;
		try {
			PackageInfo pkgInfo = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
	        Signature[] signatures = pkgInfo.signatures;
	        
	        if (signatures != null && signatures.length > 0) {
	            // Only the first signature with a non-empty MD5 hex is used; the break skips the
	            // rest.
	            for(Signature signature : signatures) {
	                String sign = SecurityUtil.md5Hex(signature.toByteArray());
	                if (TextUtils.isEmpty(sign)) {
	                    continue;
	                }
	                
	                String reverse = pkg + sign;
	                StringBuilder sb = new StringBuilder();
	                sb.append(hmacSha1(reverse, "dingbox"));
	                key = sb.toString();
	                break;
	            }
	        }
		} catch (Exception e) {
		}
        return key;
    }
    
    private static String hmacSha1(String value, String key) {
        try {
            byte[] keyBytes = key.getBytes();
            javax.crypto.spec.SecretKeySpec signingKey = new javax.crypto.spec.SecretKeySpec(keyBytes, "HmacSHA1");
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            
            byte[] rawHmac = mac.doFinal(value.getBytes());
            return bytesToHex(rawHmac);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    private static String bytesToHex(byte[] bytes) {
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF keeps negative bytes positive, and single digits get a leading
            // zero, e.g. byte 10 gives "0a". So 20 HMAC bytes yield 40 characters.
            String byteStr = Integer.toHexString(0xFF & bytes[i]);
            if (byteStr.length() == 1)
                hex += ("0" + byteStr);
            else
                hex += byteStr;
        }
        return hex;
    }
    
}
