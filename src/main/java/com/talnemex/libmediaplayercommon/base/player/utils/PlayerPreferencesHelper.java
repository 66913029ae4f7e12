/*
 * Stores and reads player preferences through PreferenceUtil: default languages for audio and
 * timed-text tracks, a user-chosen bandwidth value with its name, and a bandwidth limit that
 * depends on the connection type. The audio language falls back to the app's configured content
 * locale, or to the device locale when none is set. The bandwidth getter and setter also mirror
 * the stored pair into two public static fields.
 */
package com.talnemex.libmediaplayercommon.base.player.utils;

import android.text.TextUtils;

import com.talnemex.connectivity.ConnectionManager;
import com.talnemex.connectivity.ConnectionStatus;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libcommonutils.PreferenceUtil;
import com.talnemex.libmediaplayercommon.R;

import java.util.Locale;

public class PlayerPreferencesHelper {

    public static String getTimedTextTrackDefaultLanguage() {
        return PreferenceUtil.getString("tt_track_default_language", "und");
    }
    public static void setTimedTextTrackDefaultLanguage(final String defaultLanguage) {
        PreferenceUtil.setString("tt_track_default_language", defaultLanguage);
    }

    public static String getAudioTrackDefaultLanguage() {
        // When no audio language has been saved, the default is worked out again on each call and
        // is not written back.
        return PreferenceUtil.getString("audio_track_default_language", getInitialAudioTrackLanguage());
    }

    public static void setAudioTrackDefaultLanguage(final String defaultLanguage) {
        PreferenceUtil.setString("audio_track_default_language", defaultLanguage);
    }

    private static String getInitialAudioTrackLanguage() {
        Locale deviceLocale = Locale.getDefault();
        String defaultContentLanguage = ApplicationBase.getInstance().getString(R.string.default_content_locale);
        Locale applicationLocale = deviceLocale;
        if (!TextUtils.isEmpty(defaultContentLanguage)) {
            // Only the language part is kept, split on underscore or hyphen: "pt-BR" gives "pt"
            // and "en_US" gives "en"; an empty resource falls back to the device locale's
            // language.
            applicationLocale = new Locale(defaultContentLanguage.split("[_-]")[0]);
        }

        return applicationLocale.getLanguage();
    }

    public static int getBandwidthValue() {
        // Reading also refreshes bandwidthValue and bandwidthName from storage. The value defaults
        // to 0 and the name to null when nothing has been saved.
        bandwidthValue = PreferenceUtil.getInt("_bandwidth_value_v1", 0);
        bandwidthName = PreferenceUtil.getString("_bandwidth_name_v1", null);
        return bandwidthValue;
    }

    public static void setBandwidthValue(final int value, final String name) {
        bandwidthValue = value;
        bandwidthName = name;
        PreferenceUtil.setInt("_bandwidth_value_v1", value);
        PreferenceUtil.setString("_bandwidth_name_v1", name);
    }

    public static int getBandwidthLimit() {
        String keyBandwidthLimit = "_bandwidth_wifi_limit";
        // Any status other than CONNECTED_WIFI, including no connection, reads the GSM limit key.
        if (ConnectionManager.getStatus() != ConnectionStatus.CONNECTED_WIFI) {
            keyBandwidthLimit = "_bandwidth_gsm_limit";
        }
        return PreferenceUtil.getInt(keyBandwidthLimit, 0);
    }

    /**
     * Mirrors the last value read or written; it stays 0 until getBandwidthValue or
     * setBandwidthValue runs.
     */
    public static int bandwidthValue;

    public static String bandwidthName;

}
