// Stand-in for AppMetrica (the SDK reports to its vendor's servers): the members the app calls.
// Once activated, each report is written to the Android log under the tag "AppMetrica".
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class YandexMetrica {
    private static final String TAG = "AppMetrica";
    private static YandexMetricaConfig sConfig;

    public static void activate(Context context, YandexMetricaConfig config) {
        sConfig = config;
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        if (sConfig != null) Log.i(TAG, "event: " + eventName + " " + attributes);
    }

    public static void reportRevenue(Revenue revenue) {
        if (sConfig != null) Log.i(TAG, "revenue: " + revenue.priceMicros + " " + revenue.currency + " " + revenue.productID);
    }
}
