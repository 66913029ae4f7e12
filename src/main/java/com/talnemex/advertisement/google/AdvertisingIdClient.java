package com.talnemex.advertisement.google;

import android.content.Context;
import android.provider.Settings;

import com.talnemex.utils.LogTv;

/**
 * The device's advertising id. Without the Play services ad-id provider (not served), it reads
 * the id and the limit-tracking flag that the system settings hold ("advertising_id",
 * "limit_ad_tracking"); null when there is none.
 */
public final class AdvertisingIdClient {
    public static AdIdInfo getAdInfoSyncSafe(Context context) {
        try {
            final String id = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
            if (id == null || id.isEmpty()) {
                return null;
            }
            final boolean limited = Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) != 0;
            return new AdIdInfo(id, limited);
        } catch (Exception e) {
            LogTv.e("AdvertisingIdClient", e);
            return null;
        }
    }
}
