/*
 * Reads the package's signatures, hashes the package name with the first signature, and returns a
 * short Base64 form, or an empty string on any miss.
 */
package com.talnemex.tools.dev;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The app's hash as SMS retriever messages carry it: SHA-256 of "package signature", Base64, its
 * first 11 characters.
 */
public final class AppSignatureHelper {
    public static String getAppHash(final Context context) {
        try {
            final Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature counts when several are present.
            final String appInfo = context.getPackageName() + " " + signatures[0].toCharsString();
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Nine bytes encode to exactly 12 Base64 characters with no padding, of which 11 are
            // kept.
            final byte[] hash = Arrays.copyOfRange(digest.digest(appInfo.getBytes(StandardCharsets.UTF_8)), 0, 9);
            return Base64.encodeToString(hash, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
        } catch (Exception e) {
            // Lookup or digest failures return the same empty string as missing signatures.
            return "";
        }
    }
}
