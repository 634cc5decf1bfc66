/*
 * Hashes the string's UTF-8 bytes with MD5 and formats the 16 digest bytes as 32 hex characters.
 */
package com.calmero.xinfenbao.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密，结果为32位小写十六进制字符串
 */
public class MD5Util {

    public MD5Util() {
    }

    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a byte such as -1 into 255, printed as "ff", and %02x
                // pads a value like 10 to "0a", so every byte yields exactly two characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both checked exceptions concern a standard algorithm and charset, so they are
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
