/*
 * Static get and set wrappers over the shared preferences held by the Preferences singleton. A
 * null or empty key makes getters return the default and setters do nothing. Getters also return
 * the default when the stored value has another type. Writes commit synchronously, except putBool,
 * which applies asynchronously. Only getBool reads through the cached reference.
 */
package com.talnemex.libcommonutils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnemex.tools.preferences.Preferences;

/**
 * Class that encapsulates static methods to work with shared preferences
 */
@Deprecated
public class PreferenceUtil {
    private static final Gson GSON = new Gson();

    // Initialized lazily;
    private static SharedPreferences mShared = null;

    public static String getString(final String key) {
        // A missing key yields an empty string.
        return getString(key, "");
    }

    public static String getString(final String key, final String defaultValue) {
        try {
            return !TextUtils.isEmpty(key) ?
                    Preferences.getInstance().getSharedPreferences().getString(key, defaultValue) :
                    defaultValue;
        } catch (final ClassCastException e) {
            return defaultValue;
        }
    }

    public static void setString(final String key, final String value) {
        if ( TextUtils.isEmpty(key) ) return;

        final SharedPreferences.Editor editor = Preferences.getInstance().getSharedPreferences().edit();
        // A null or empty value removes the key, so a later getString returns the caller's default
        // rather than "".
        if (TextUtils.isEmpty(value)) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // commit blocks until the write is stored.
        editor.commit();
    }

    public static int getInt(final String key, final int defaultValue) {
        try {
            return !TextUtils.isEmpty(key) ?
                    Preferences.getInstance().getSharedPreferences().getInt(key, defaultValue) :
                    defaultValue;
        } catch (final ClassCastException e) {
            return defaultValue;
        }
    }

    public static void setInt(final String key, final int value) {
        if ( TextUtils.isEmpty(key) ) return;

        final SharedPreferences.Editor editor = Preferences.getInstance().getSharedPreferences().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static boolean getBool(final String key, final boolean defaultValue) {
        try {
            // Unlike the other getters, this reads through the lazily cached instance.
            return !TextUtils.isEmpty(key) ? getSharedPrefs().getBoolean(key, defaultValue) : defaultValue;
        } catch (final ClassCastException e) {
            return defaultValue;
        }
    }

    public static void putBool(final String key, final boolean value) {
        if ( TextUtils.isEmpty(key) ) return;

        final SharedPreferences.Editor editor = Preferences.getInstance().getSharedPreferences().edit();
        editor.putBoolean(key, value);
        // apply returns before the disk write. The new value is visible to readers of the same
        // SharedPreferences right away.
        editor.apply();
    }

    public static void setLong(final String key, final long value) {
        if ( TextUtils.isEmpty(key) ) return;

        final SharedPreferences.Editor editor = Preferences.getInstance().getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(final String key, final long initialValue) {
        try {
            return !TextUtils.isEmpty(key) ?
                    Preferences.getInstance().getSharedPreferences().getLong(key, initialValue) :
                    initialValue;
        } catch (Exception exception) {
            return initialValue;
        }
    }

    private static SharedPreferences getSharedPrefs() {
        if (mShared == null) {
            mShared = Preferences.getInstance().getSharedPreferences();
        }
        return mShared;
    }

}
