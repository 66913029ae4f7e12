package com.talnemex.libdeviceutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/** Identifies this device to the service, its ad tools and its logs. */
public class DeviceIdUtils {
    private static final String PREFERENCES = "device_id";
    private static String sDeviceId;

    /**
     * The device's id: a random id made once and kept in the app's storage, under a key that
     * R.integer.device_id_version names, so a new version makes a new id.
     */
    public static synchronized String getDeviceId(Context context) {
        if (sDeviceId == null) {
            final String key = "id_v" + context.getResources().getInteger(R.integer.device_id_version);
            final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            sDeviceId = preferences.getString(key, null);
            if (sDeviceId == null) {
                sDeviceId = UUID.randomUUID().toString();
                preferences.edit().putString(key, sDeviceId).apply();
            }
        }
        return sDeviceId;
    }

    public static String getDeviceBrand() {
        return TextUtils.isEmpty(Build.BRAND) ? Build.MANUFACTURER : Build.BRAND;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** "w" Wi-Fi, "e" Ethernet, "m" mobile, "u" another network, "o" offline. */
    @SuppressWarnings("deprecation")
    public static String getConnectionType(Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "o";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "w";
            case ConnectivityManager.TYPE_ETHERNET:
                return "e";
            case ConnectivityManager.TYPE_MOBILE:
                return "m";
            default:
                return "u";
        }
    }

    /** The hardware address of the first network interface that has one, as "aa:bb:…", or null. */
    public static String getAvailableMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                final byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0 || networkInterface.isLoopback()) {
                    continue;
                }
                final StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format(Locale.US, "%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
