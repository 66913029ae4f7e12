/*
 * Collects diagnostic key/value pairs (network, Wi-Fi, GSM signal, user id, local and UTC time,
 * timezone, content and watch ids) into one sorted map guarded by a shared lock, and hands them to
 * the analytics layer. Every writer takes the lock and raises a change counter for the length of
 * its write. writeCrashlyticsDeviceParameters refreshes the entries and sends a snapshot copy to
 * Analytics.applyParameters, unless that counter is non-zero. logPlayerErrorToAnalytics works on a
 * background worker, stores the player's parameters in the same map and reports a custom event,
 * plus a non-fatal exception when asked.
 */
package ru.valvonex.logging;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.utils.Analytics;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.NetworkUtils;
import ru.valvonex.utils.StringUtils;
import ru.valvonex.utils.ThreadUtils;

public enum DeviceParametersLogger {

    INSTANCE;

    private static final String DATE_PATTERN_LOG = "yyyy/MM/dd HH:mm";

    private static final String STRING_NULL = "null";
    private static final String INFO_UNAVAILABLE = "unavailable";
    private static final String TIMEZONE_ID_UTC = "UTC";

    /**
     * Every read and write of mParametersMap and of the change counter happens under this one
     * lock; it is static, but the enum has a single instance, so it guards exactly one map.
     */
    private static final Object DEVICE_PARAMETERS_LOCK = new Object();
    /**
     * Raised by each writer on entry and lowered in finally before the lock is released, so
     * another thread that takes the lock sees 0; it is non-zero only when a writer's own thread
     * re-enters writeCrashlyticsDeviceParameters.
     */
    private static volatile int sDeviceParametersChangeCount = 0;

    /**
     * TreeMap keeps keys sorted and accepts null values, such as a null content id, but throws
     * NullPointerException on a null key.
     */
    private final Map<String, String> mParametersMap = new TreeMap<>();

    /**
     * Returns a fresh instance each time because SimpleDateFormat is not thread-safe and
     * updateUserParams changes its time zone between two format calls.
     */
    private static DateFormat getLogDateFormat() {
        return new SimpleDateFormat(DATE_PATTERN_LOG, Locale.getDefault());
    }

    /**
     * Arguments are checked on the calling thread; all reporting then runs on the single slow
     * worker, so the caller does not wait for the logcat upload or the analytics calls.
     */
    public static void logPlayerErrorToAnalytics(final Exception error,
                                                 final Map<String, String> deviceParameters, final int appversion, final int subsiteId, final String url, final boolean fabricLog) {
        Assert.assertFalse("appversion must be >0", appversion <= 0);
        Assert.assertFalse(subsiteId <= 0);
        ThreadUtils.runOnSingleSlowWorker(() -> {
            L.writeLogcatToFabric();
            final Bundle params = new Bundle();
            params.putString("error", StringUtils.left(String.valueOf(error), 100));
            if (deviceParameters != null && !deviceParameters.isEmpty()) {
                for (final Map.Entry<String, String> parameter : deviceParameters.entrySet()) {
                    // Each entry becomes key_value, or just the key when the value is null; for
                    // example key codec with value h264 gives codec_h264.
                    String value = parameter.getKey();
                    final String deviceParametersValue = parameter.getValue();
                    if (deviceParametersValue != null) {
                        value = value.concat("_").concat(deviceParametersValue);
                    }
                    // Bundle.putString replaces the previous value, so after the loop
                    // last_playback_error holds only the last entry in the map's iteration order.
                    params.putString("last_playback_error", StringUtils.left(value, 100));
                    // The same entry is also copied into the shared parameter map, with a null
                    // value stored as the text null.
                    INSTANCE.setCustomParameter(parameter.getKey(), parameter.getValue() != null ? parameter.getValue() : STRING_NULL);
                }
            }
            if (fabricLog) {
                final String fabricMessage = StringUtils.concat(" ", "ERROR_NAME_PLAYBACK_ERROR", error.getMessage(),
                        url,
                        "appVersion: " + appversion, "subsiteId: " + subsiteId,
                        error.getCause() != null ? error.getCause().getMessage() : null);
                Analytics.nonFatal(new PlaybackException(fabricMessage, error));
            }
            Analytics.customEvent("ERROR_NAME_PLAYBACK_ERROR", params);
        });
    }

    /**
     * Keys this call does not rewrite keep their earlier values.
     */
    public void updateUserParams(final Context context, final long userId) {
        synchronized (DEVICE_PARAMETERS_LOCK) {
            sDeviceParametersChangeCount++;
            try {
                mParametersMap.put("Operator_name", NetworkUtils.getOperatorName(context));
                mParametersMap.put("Active_network", NetworkUtils.getActiveNetworkDescription(context));
                mParametersMap.put("Available_networks", NetworkUtils.getAvailableNetworkDescriptions(context));

                putUserParams(userId);
                mParametersMap.put("Android_TV_UI", String.valueOf(GeneralConstants.sUsingAndroidTvUiNow));

                final NetworkUtils.WifiBroadcastInfo wifiBroadcastInfo = NetworkUtils.getWiFiBroadcastInfo(context);
                // With no Wi-Fi info only WiFi_broadcast_info is overwritten; Current_WiFi_info
                // and WiFi_is_enterprise keep whatever an earlier call stored.
                if (wifiBroadcastInfo != null) {
                    mParametersMap.put("Current_WiFi_info", wifiBroadcastInfo.CurrentWifiInfo);
                    mParametersMap.put("WiFi_broadcast_info", wifiBroadcastInfo.BroadcastWifiInfo);
                    mParametersMap.put("WiFi_is_enterprise", String.valueOf(wifiBroadcastInfo.IsEnterprise));
                } else {
                    mParametersMap.put("WiFi_broadcast_info", INFO_UNAVAILABLE);
                }
                final String gsmSignalInfo = NetworkUtils.getGsmSignalInfo(context);
                mParametersMap.put("Gsm_signal_info", TextUtils.isEmpty(gsmSignalInfo) ? INFO_UNAVAILABLE : gsmSignalInfo);

                final Date now = new Date(System.currentTimeMillis());
                final DateFormat logDateFormat = getLogDateFormat();
                mParametersMap.put("Date", getDateFormat(logDateFormat, now));

                // The zone is switched only after the local format, so one formatter produces both
                // strings; reversing the order would write UTC time into Date.
                logDateFormat.setTimeZone(TimeZone.getTimeZone(TIMEZONE_ID_UTC));
                mParametersMap.put("GMT_date", getDateFormat(logDateFormat, now));

                final TimeZone tz = TimeZone.getDefault();
                if (tz != null) {
                    // The raw offset excludes daylight saving; integer division gives hours and
                    // the remainder gives minutes, so 19800000 ms gives GMT+5:30 and -12600000 ms
                    // gives GMT-3:30.
                    final int timeZoneOffsetMs = tz.getRawOffset();
                    final String timeZoneOffsetText = String.format(Locale.getDefault(),
                            "GMT%+02d:%02d",
                            timeZoneOffsetMs / 3600000L,
                            (Math.abs(timeZoneOffsetMs) % 3600000L) / 60000L);

                    final boolean inDaylightTime = tz.inDaylightTime(now);
                    final String timeZoneDstOffsetText;
                    if (inDaylightTime) {
                        // Added only while daylight time is in effect; a saving of 3600000 ms
                        // appends " +1:00DST".
                        final int timeZoneDstOffsetMs = tz.getDSTSavings();
                        timeZoneDstOffsetText = String.format(Locale.getDefault(),
                                " %+02d:%02dDST",
                                timeZoneDstOffsetMs / 3600000L,
                                (Math.abs(timeZoneDstOffsetMs) % 3600000L) / 60000L);
                    } else {
                        timeZoneDstOffsetText = "";
                    }

                    // The short display name uses the daylight variant when now falls in daylight
                    // time, and is quoted in parentheses after the offsets.
                    final String timeZoneNameText = " (\"" + tz.getDisplayName(tz.inDaylightTime(now), TimeZone.SHORT) + "\")";
                    mParametersMap.put("Timezone", timeZoneOffsetText + timeZoneDstOffsetText + timeZoneNameText);
                }
            } finally {
                sDeviceParametersChangeCount--;
            }
        }
    }

    public void setLastContentId(final String contentId) {
        synchronized (DEVICE_PARAMETERS_LOCK) {
            sDeviceParametersChangeCount++;
            try {
                mParametersMap.put("ContentId", contentId);
            } finally {
                sDeviceParametersChangeCount--;
            }
        }
    }

    /**
     * Any key is accepted; a null key makes the TreeMap throw, and finally still lowers the
     * counter.
     */
    public void setCustomParameter(final String key, final String value) {
        synchronized (DEVICE_PARAMETERS_LOCK) {
            sDeviceParametersChangeCount++;
            try {
                mParametersMap.put(key, value);
            } finally {
                sDeviceParametersChangeCount--;
            }
        }
    }

    public void setLastContentFormat(final String contentFormat) {
        synchronized (DEVICE_PARAMETERS_LOCK) {
            sDeviceParametersChangeCount++;
            try {
                mParametersMap.put("ContentFormat", contentFormat);
            } finally {
                sDeviceParametersChangeCount--;
            }
        }
    }

    public void setWatchId(final String id) {
        synchronized (DEVICE_PARAMETERS_LOCK) {
            sDeviceParametersChangeCount++;
            try {
                mParametersMap.put("WatchId", id);
            } finally {
                sDeviceParametersChangeCount--;
            }
        }
    }

    /**
     * Only positive ids are stored, so a call with 0 leaves a previously stored ID in place.
     */
    private void putUserParams(final long userId) {
        if (userId > 0) {
            mParametersMap.put("ID", Long.toString(userId));
        }
    }

    /**
     * Falls back to Date.toString if formatting throws AssertionError; L.e resolves to its Object
     * varargs overload here, so the error's stack trace is logged.
     */
    private String getDateFormat(final DateFormat dateFormat, final Date date) {
        try {
            return dateFormat.format(date);
        } catch (AssertionError e) {
            L.e(e);
        }
        return date.toString();
    }

    /**
     * Does nothing while a write is in progress on this thread. Otherwise it refreshes entries
     * with userId 0, which keeps the stored ID, and takes the snapshot under the same lock so it
     * matches that refresh; the analytics call runs after the lock is released.
     */
    public static void writeCrashlyticsDeviceParameters(final Context context) {
        final Collection<Map.Entry<String, String>> parameters;
        synchronized (DEVICE_PARAMETERS_LOCK) {
            if (sDeviceParametersChangeCount > 0) {
                return;
            }
            INSTANCE.updateUserParams(context, 0);
            parameters = INSTANCE.getParameters();
        }
        Assert.assertNotNull("parameters == null : 4028818A53A3D46E0153A3FF9E4F0001", parameters);

        Analytics.applyParameters(parameters);
    }

    /**
     * Copies into a new TreeMap and list while holding the lock, so callers iterate without the
     * lock and later writes do not appear in the returned collection.
     */
    public Collection<Map.Entry<String, String>> getParameters() {
        synchronized (DEVICE_PARAMETERS_LOCK) {
            return new ArrayList<>(new TreeMap<>(mParametersMap).entrySet());
        }
    }

    private static final class PlaybackException extends Exception {

        private PlaybackException(final String message, final Exception e) {
            super(message, e);
        }
    }
}
