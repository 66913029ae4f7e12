/*
 * Keeps one process-wide, key-sorted map of string parameters and copies its entries into either a
 * JSON object or a request builder; the public constants are key names, and the tracking flag is
 * exposed through a getter.
 */
package ru.valvonex.logging;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.model.api.RequestBuilder;

/**
 * As a single-element enum there is exactly one instance, so both fill methods read the same map.
 */
public enum AdditionalAdvParameters {

    INSTANCE;

    public static final String MAC_ADDRESS = "mac";
    public static final String ANDROID_ID = "mytarget_android_id";
    public static final String DEVICE = "mytarget_device";
    public static final String MANUFACTURE = "mytarget_manufacture";
    public static final String OS = "mytarget_os";
    public static final String OS_VERSION = "mytarget_osver";
    public static final String CONNECTION = "mytarget_connection";
    public static final String TIMEZONE = "mytarget_timezone";
    public static final String APP_VERSION = "mytarget_appver";
    public static final String APP_BUILD = "mytarget_appbuild";
    public static final String ADVERTISING_TRACKING_ENABLED = "mytarget_advertising_tracking_enabled";
    public static final String LANGUAGE = "mytarget_lang";
    public static final String APP_LANG = "mytarget_app_lang";
    public static final String APP = "mytarget_app";
    public static final String DEVICE_TYPE = "dvtp";
    private static final String DEVICE_TYPE_ANDROID = "3";
    private static final String OS_ANDROID = "Android";

    /**
     * TreeMap orders keys by natural string order, so both fill methods emit entries in ascending
     * key order.
     */
    private final SortedMap<String, String> mParametersMap = new TreeMap<>();

    private boolean mIsTrackingEnabled;

    /**
     * A null target is ignored; if put throws JSONException the loop stops and the exception is
     * swallowed, so entries already written stay in jo and later keys are skipped.
     */
    public void fill(final JSONObject jo) {
        if (jo != null) {
            try {
                for (final Map.Entry<String, String> param : mParametersMap.entrySet()) {
                    jo.put(param.getKey(), param.getValue());
                }
            } catch (final JSONException e) {
            }
        }
    }

    /**
     * Nothing is caught here, so each entry reaches putParam in key order; a null builder is
     * ignored.
     */
    public void fill(final RequestBuilder rb) {
        if (rb != null) {
            for (final Map.Entry<String, String> param : mParametersMap.entrySet()) {
                rb.putParam(param.getKey(), param.getValue());
            }
        }
    }

    public boolean isTrackingEnabled() {
        return mIsTrackingEnabled;
    }
}
