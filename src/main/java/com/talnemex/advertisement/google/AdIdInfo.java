/*
 * Read-only pair of an advertising ID and its limit-ad-tracking flag; AdUtil checks the flag
 * before using the ID.
 */
package com.talnemex.advertisement.google;

public class AdIdInfo {
    private String advertisingId;
    private boolean limitAdTrackingEnabled;

    public AdIdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
        this.advertisingId = advertisingId;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    public boolean isLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }

    public String getAdvertisingId() {
        // Returns "" instead of null, while toString prints the raw field, so a null ID shows
        // there as "null".
        return advertisingId == null ? "" : advertisingId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdInfo{");
        sb.append("advertisingId='").append(advertisingId).append('\'');
        sb.append(", limitAdTrackingEnabled=").append(limitAdTrackingEnabled);
        sb.append('}');
        return sb.toString();
    }
}
