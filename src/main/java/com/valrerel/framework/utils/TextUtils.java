/*
 * Wraps URLEncoder so callers get UTF-8 form encoding without handling a checked exception.
 */
package com.valrerel.framework.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 文本工具
 */
public class TextUtils {

    /**
     * UTF-8 URL 编码
     */
    public static String URLEncode(String origin) {
        try {
            return URLEncoder.encode(origin, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
