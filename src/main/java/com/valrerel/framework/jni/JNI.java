package com.valrerel.framework.jni;

/**
 * C JNI
 *
 */
public class JNI {
    static {
        // Runs once when the class first loads, so the native Encrypt is bound before any call.
        System.loadLibrary("encrypt");
    }

    /**
     * 加密字符串
     *
     * @param secret 字符串
     * @return 加密字符串
     */
    public static native String Encrypt(String secret);
}
