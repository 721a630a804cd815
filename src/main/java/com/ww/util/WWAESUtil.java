/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding under a fixed key, and returns the
 * ciphertext as lowercase hex.
 */
package com.ww.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求头 APP_AUTH 用的 AES 加密，结果为十六进制字符串
 */
public class WWAESUtil {

    private static final String KEY = "1234567812345678";

    public String encrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        byte[] bytes = cipher.doFinal(content.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The & 0xff makes each byte unsigned, so -1 prints as "ff" and the output has two
            // digits per ciphertext byte.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
