/*
 * Splits a URL query string into a map of decoded key-value pairs in their original order.
 */
package com.bralerix.plugin.utils;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommonUtils {

    /**
     * Example: "utm_source=a%20b&utm_medium=x" gives {utm_source="a b", utm_medium="x"}, but
     * "a=1&b" gives null. A null query throws at split. If a key repeats, the later value wins.
     */
    public static Map<String,String> getHashMapFromQuery(String query){
        Map<String,String> resultMap = new LinkedHashMap<>();
        String[] pairs = query.split("&");
        try {
            for (String pair : pairs) {
                int utmKv = pair.indexOf('=');
                // A pair with no '=', an empty key or an empty value returns null for the whole
                // query.
                if (utmKv <= 0 || utmKv >= pair.length() - 1) {
                    return null;
                }
                String key = URLDecoder.decode(pair.substring(0, utmKv), "UTF-8");
                String value = URLDecoder.decode(pair.substring(utmKv + 1), "UTF-8");
                resultMap.put(key,value);
            }
            return resultMap;
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
