/*
 * Holds process-wide advertising settings in one lazily created instance. LibraryInit fills it in
 * at startup, and AdVastUrlProvider reads it each time it builds a VAST request URL. Plain values
 * are set by callers before requests are made. The server and email values live in
 * StringPreference objects, which the dev console, the dev menu and the URL builder all share
 * through this instance.
 */
package com.talnemex.advertisement;

import com.talnemex.advertisement.utils.AdNetworkTypeResolver;
import com.talnemex.tools.preferences.StringPreference;

import java.util.HashMap;

public class AdSettings {

    private static AdSettings sInstance;

    private String mAppVersion;

    private String mDeviceId;

    private String mStorefront;

    private String mAdSpace;

    private String mPackageName;

    /**
     * Backs getNetworkType; the resolver yields 0, 1 or 2, which the URL builder turns into no
     * network_type key, "wifi" or "cell".
     */
    private NetworkTypeResolver mNetworkTypeResolver = new AdNetworkTypeResolver();

    private StringPreference mAdServer = new StringPreference("pref_ad_server_url");

    private StringPreference mAdEmail = new StringPreference("pref_ad_email");

    /**
     * Extra query parameters; the map is handed out live, so callers add entries directly and each
     * later getVastUrl call merges in the non-null ones.
     */
    private final HashMap<String, String> mCustomParameters = new HashMap<String, String>();

    /**
     * Sent as the platform parameter until LibraryInit replaces it with the ad_platform string
     * resource.
     */
    private String mAdPlatform = "android";

    private String mLocalCdn = null;

    private long mVastResolvingTimeoutMs = 5000;

    private boolean mUseSizeTemplates = true;

    /**
     * Placeholder values sent as width and height while useSizeTemplates is true, in place of the
     * measured display size.
     */
    private String mWidthTemplate = "{width}";
    private String mHeightTemplate = "{height}";

    public String getHeightTemplate() {
        return mHeightTemplate;
    }

    public String getWidthTemplate() {
        return mWidthTemplate;
    }

    public boolean useSizeTemplates() {
        return mUseSizeTemplates;
    }

    public void setVastResolvingTimeoutMs(long timeoutMs) {
        mVastResolvingTimeoutMs = timeoutMs;
    }

    public long getVastResolvingTimeoutMs() {
        return mVastResolvingTimeoutMs;
    }

    public String getLocalCdn() {
        return mLocalCdn;
    }

    public void setLocalCdn(String localCdn) {
        mLocalCdn = localCdn;
    }

    public void setAdPlatform(String platform) {
        mAdPlatform = platform;
    }

    public String getAdPlatform() {
        return mAdPlatform;
    }

    private AdSettings() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares one set of settings and preference objects.
     */
    public static AdSettings getInstance() {
        if (null == sInstance) {
            sInstance = new AdSettings();
        }

        return sInstance;
    }

    public void setAdSpace(String adSpace) {
        mAdSpace = adSpace;
    }

    public String getAdSpace() {
        return mAdSpace;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setStoreFront(String storefront) {
        mStorefront = storefront;
    }

    public String getStoreFront() {
        return mStorefront;
    }

    public HashMap<String, String> getCustomParameters() {
        return mCustomParameters;
    }

    /**
     * Returns 0 when no resolver is set, the same code the resolver gives when the application
     * instance is missing.
     */
    public int getNetworkType() {
        if (mNetworkTypeResolver == null) {
            return 0;
        }
        return mNetworkTypeResolver.getNetworkType();
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getFeaturesList() {
        return "vast_fallback";
    }

    public StringPreference getServerPreference() {
        return mAdServer;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public StringPreference getEmailPreference() {
        return mAdEmail;
    }
}
