/*
 * Returns the MD5 digest of a string as lowercase hex, or "" for null input.
 */
package com.bralerix.plugin.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String getMd5Pass(String cs) {
        if (cs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            md.update(cs.getBytes());
            byte[] digest = md.digest();
            for (byte b : digest) {
                // Each signed byte is mapped to 0..255 and padded to two hex digits: -1 becomes
                // 255 and then "ff", and 10 becomes "0a". The result has 32 characters.
                int value = b;
                if (value < 0) {
                    value += 256;
                }
                if (value < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(value));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
