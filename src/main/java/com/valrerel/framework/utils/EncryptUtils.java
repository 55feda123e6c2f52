/*
 * Builds a request signature from a parameter map. buildSign runs three steps in order:
 * filterParam keeps only non-null, non-File, non-empty values and drops any key equal to "sign" in
 * any case; linkParam joins what is left as key=value pairs, sorted by key and separated by "&";
 * replaceAndEncode removes '+', ' ', '~' and '*' and URL-encodes the text. The encoded string is
 * then passed to JNI.Encrypt. All methods are static and keep no state.
 */
package com.valrerel.framework.utils;

import com.valrerel.framework.jni.JNI;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JNI加密工具
 */
public class EncryptUtils {

    /**
     * 签名
     */
    public static String buildSign(Map<String, ?> param){
        Map<String, String> sArray = filterParam(param);
        String prestr = linkParam(sArray);
        return JNI.Encrypt(replaceAndEncode(prestr));
    }

    /**
     * 参数过滤，去掉空值、文件和sign
     */
    private static Map<String, String> filterParam(Map<String, ?> param) {
        Map<String, String> result = new HashMap<String, String>();
        if (param == null || param.isEmpty()) {
            return result;
        }
        for (Map.Entry<String, ?> entry : param.entrySet()) {
            try {
                Object o = entry.getValue();
                if (o == null || o instanceof File) {
                    continue;
                }
                String value = String.valueOf(o);
                if (value == null || value.isEmpty()) {
                    continue;
                }
                // Matching ignores case, so "Sign" and "SIGN" are left out of the signed text too;
                // a null key throws here, and the empty catch skips that entry.
                if (entry.getKey().equalsIgnoreCase("sign")) {
                    continue;
                }
                result.put(entry.getKey(), value);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 参数格式化
     */
    private static String linkParam(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Keys sort in case-sensitive String order, so {b=2, a=1} links as "a=1&b=2", whatever the
        // map's own iteration order.
        Collections.sort(keys);
        String prestr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (i == keys.size() - 1) {
                prestr = prestr + key + "=" + value;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }
        return prestr;
    }

    /**
     * 替换和URLEncode
     */
    private static String replaceAndEncode(String origin){
        // Characters are removed, not replaced, before encoding, so "x=1 +2" becomes "x=12".
        origin = origin.replace("+","");
        origin = origin.replace(" ","");
        origin = origin.replace("~","");
        origin = origin.replace("*","");
        origin = TextUtils.URLEncode(origin);
        return origin;
    }
}
