/*
 * Stateless: each call gets its own MessageDigest, so calls from several threads do not interfere.
 */
package com.norbetro.android.ykbaselib.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @description 密码摘要: 字符串UTF-8编码后的MD5, 32位大写十六进制
 */
public class DigestUtil {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String digest(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(text.getBytes("UTF-8"));
            char[] hex = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The mask drops sign bits: byte 0xA5 is -91, -91 >> 4 is -6, and -6 & 0x0F is 10,
                // giving 'A'; the low nibble 5 gives '5'.
                hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
                hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
