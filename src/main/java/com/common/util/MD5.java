/*
 * Forwards to Md5Util.getMd5Pass, so both give the same hash.
 */
package com.common.util;

import com.bralerix.plugin.utils.Md5Util;

public class MD5 {

    public static String getMD5(String text) {
        return Md5Util.getMd5Pass(text);
    }
}
