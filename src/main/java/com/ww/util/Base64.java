/*
 * Base64 over android.util.Base64: encode turns a string's UTF-8 bytes into one line with no
 * breaks, and decode returns the raw bytes and accepts input containing line breaks.
 */
package com.ww.util;

import java.io.UnsupportedEncodingException;

/**
 * 字符串的 Base64 编码（UTF-8）
 */
public class Base64 {

    public static String encode(String str) throws UnsupportedEncodingException {
        return android.util.Base64.encodeToString(str.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String str) throws UnsupportedEncodingException {
        return android.util.Base64.decode(str.getBytes("UTF-8"), android.util.Base64.DEFAULT);
    }
}
