package com.talnemex.advertisement;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talnemex.advertisement.utils.AdUtil;

import java.util.HashMap;
import java.util.Locale;

import okhttp3.HttpUrl;

/**
 * Gathers ad settings, device data and the caller's placement into a map of query parameters, then
 * leaves turning that map into an HttpUrl to a subclass. Keys are written in a fixed order, so
 * later puts override earlier ones. Fixed fields go in first, then custom parameters, then size,
 * pixel ratio, network type, advertising ID and email.
 */
public abstract class AdVastUrlProvider {
    private final String mPlacement;
    private final boolean mDisableVPAID;

    public AdVastUrlProvider(String placement, boolean disableVPAID) {
        mPlacement = placement;
        mDisableVPAID = disableVPAID;
    }

    public HttpUrl getVastUrl() {
        final AdSettings settings = AdSettings.getInstance();

        final DisplayMetrics displayMetrics = AdUtil.getDisplayMetrics();
        final String idfa = AdUtil.getAdvertisingId();
        final String email = settings.getEmailPreference().getValue();

        // AdSettings getters return null for values never set, and these go into the map as null
        // values, so buildUrl must cope with nulls.
        final HashMap<String, String> vastUrlParams = new HashMap<String, String>();

        vastUrlParams.put("version", "1.0");
        vastUrlParams.put("platform", settings.getAdPlatform());
        vastUrlParams.put("vast_version", "3.0");
        vastUrlParams.put("ad_space", settings.getAdSpace());
        vastUrlParams.put("storefront", settings.getStoreFront());
        vastUrlParams.put("placement", mPlacement);
        vastUrlParams.put("did", settings.getDeviceId());
        vastUrlParams.put("features", settings.getFeaturesList());
        vastUrlParams.put("package_id", settings.getPackageName());
        vastUrlParams.put("app_version", settings.getAppVersion());
        vastUrlParams.put("language", Locale.getDefault().getLanguage());

        // JavaScript creatives are always excluded, whatever the VPAID flag says
        if (mDisableVPAID || true) {
            vastUrlParams.put("mime_types", "image/png,image/gif,image/jpeg,image/pjpeg,video/mp4,video/mpeg,text/html");
        } else {
            vastUrlParams.put("mime_types", "image/png,image/gif,image/jpeg,image/pjpeg,video/mp4,video/mpeg,text/html,application/javascript");
        }

        // A custom entry overrides any fixed key it shares, for example a custom platform of "tv"
        // replaces "android". Null custom values are skipped, so the fixed value stays.
        final HashMap<String, String> customParameters = AdSettings.getInstance().getCustomParameters();
        for (String key : customParameters.keySet()) {
            final String value = customParameters.get(key);
            if (null != value) {
                vastUrlParams.put(key, value);
            }
        }

        // These puts come after the custom entries, so they replace a custom width or height. With
        // templates the literal "{width}" and "{height}" are sent, otherwise the pixel size is
        // sent. If the display size lookup returns null, neither key is written here and any
        // custom values remain.
        if (settings.useSizeTemplates()) {
            vastUrlParams.put("width", settings.getWidthTemplate());
            vastUrlParams.put("height", settings.getHeightTemplate());
        } else {
            final Point displaySize = AdUtil.getDisplaySize();
            if (displaySize != null) {
                vastUrlParams.put("width", Integer.toString(displaySize.x));
                vastUrlParams.put("height", Integer.toString(displaySize.y));
            }
        }
        if (displayMetrics != null) {
            // Density is written as a float string, so a density of 2.0 becomes "2.0".
            vastUrlParams.put("pixel_ratio", String.valueOf(displayMetrics.density));
        }
        // Any other value, including the 0 returned when the type can't be resolved, adds no
        // network_type key.
        if (settings.getNetworkType() == 1) {
            vastUrlParams.put("network_type", "wifi");
        } else if (settings.getNetworkType() == 2) {
            vastUrlParams.put("network_type", "cell");
        }

        // isEmpty covers both the null returned when tracking is limited or the lookup fails and
        // an empty ID, so ifa is sent only with a non-empty value.
        if (!TextUtils.isEmpty(idfa)) {
            vastUrlParams.put("ifa", idfa);
        }

        if (!TextUtils.isEmpty(email)) {
            vastUrlParams.put("email", email);
        }

        return buildUrl(vastUrlParams);
    }

    /**
     * Receives a parameter map that is newly built on each getVastUrl call and turns it into the
     * request URL.
     */
    protected abstract HttpUrl buildUrl(HashMap<String, String> params);
}
