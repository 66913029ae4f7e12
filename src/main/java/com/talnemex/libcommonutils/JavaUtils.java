/*
 * Provides static helpers that hash strings to lowercase hex, parse ints with a fallback and
 * extract a URI scheme.
 */
package com.talnemex.libcommonutils;

import android.text.TextUtils;

import com.talnemex.utils.LogTv;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JavaUtils {

    private final static String TAG = JavaUtils.class.getName();

    public static String md5hash(String message) {
        // An MD5 digest yields 32 hex characters.
        return hashWithAlgorithm("MD5", message);
    }

    public static String hashWithAlgorithm(String algo, String message) {
        MessageDigest messageDigest;

        try {
            messageDigest = MessageDigest.getInstance(algo);
        } catch (NoSuchAlgorithmException exc) {
            // An unknown algorithm name returns null instead of throwing.
            return null;
        }

        // getBytes uses the platform default charset, and a null message throws.
        messageDigest.update(message.getBytes());
        return bytesToHex(messageDigest.digest());
    }

    public static int parseInt(String strValue, int defaultValue) {
        // Null or empty text returns the default silently, while malformed text such as "12a" is
        // logged first.
        if (TextUtils.isEmpty(strValue)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(strValue);
        } catch (NumberFormatException exc) {
            LogTv.e(TAG, exc);
        }
        return defaultValue;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two hex digits, high nibble first. Masking with 0xf removes sign
            // extension, so byte -1 gives "ff".
            result.append(Integer.toHexString((b >> 4) & 0xf));
            result.append(Integer.toHexString((b >> 0) & 0xf));
        }
        return result.toString();
    }

    public static String getUriScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int pos = url.indexOf(':');
        if (pos <= 0) {
            return "";
        }
        return url.substring(0, pos);
    }
}
