/*
 * Holds process-wide settings as public static fields that other code reads and reassigns
 * directly: platform-name lists, a replaceable user-agent provider, and a DevelopOptions block of
 * developer switches. Static initializers set the starting values. For ints and the long option,
 * -1 marks an option as unset, and AppConfiguration relies on that when it reads sAppVersion and
 * sSubsiteId. AdvReplacement folds two of its fields into one nullable order id, and Build groups
 * brand and model overrides behind an sOverrideBuild flag.
 */
package ru.valvonex.constants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GeneralConstants {
    public static final CharSequence[] MOBILE_PLATFORM_PARAMETERS = {"huawei-android", "xiaomi-android", "vendor-android", "samsung-android"};
    public static String PARTNER_ID = null;
    public static final CharSequence[] TV_PLATFORM_PARAMETERS = {"Xiaomi-Android-tv", "Vendor-Android-tv", "Sony-Android-tv"};
    public static SimpleProvider<String> sCodeVersion = new GeneralConstants$$ExternalSyntheticLambda0();
    public static boolean sUsingAndroidTvUiNow = false;
    /**
     * The default provider returns the same fixed string on every call. Assigning a new
     * UserAgentProvider to this field changes the value seen by every later reader.
     */
    public static UserAgentProvider sUserAgentProvider = new UserAgentProvider() {
        @Override
        public final String provideUserAgent() {
            return "MovieAndroid";
        }
    };


    public interface UserAgentProvider {
        String provideUserAgent();
    }

    public static final class DevelopOptions {
        public static int sAppVersion;
        public static boolean sAllowUnauthorizedPurchases;
        public static boolean sDisableCache;
        public static boolean sDisableContentAutoPlay;
        public static boolean sDisableFillColorRunner;
        public static boolean sDisableGooglePlayBilling;
        public static boolean sDisableTimeSync;
        public static boolean sDisableVpnCheck;
        public static boolean sEnableRocketLogging;
        public static boolean sIsUiTests;
        public static boolean sIsProtobuffToJsonEnabled;
        public static String sKey;
        public static String sK1;
        public static String sK2;
        public static String sCustomReceiverApplicationId;
        public static String sPlatformParameter;
        public static long sPlayerControlsHideDelayMs;
        public static String sPurchaseRedirectUrl;
        public static boolean sReplay;
        public static boolean sShowTextSizesLongClick;
        public static boolean sSkipExpireCheckForDownloads;
        public static int sSubsiteId;
        public static final Map<Integer, String> CONTENTS_IDS_TO_TITLES;

        static {
            // ConcurrentHashMap allows concurrent reads and writes, but it throws
            // NullPointerException for a null key or value.
            CONTENTS_IDS_TO_TITLES = new ConcurrentHashMap<>();
            // -1 means no override here and for sAppVersion; AppConfiguration then falls back to
            // its own stored value or to the caller's default.
            sSubsiteId = -1;
            sAppVersion = -1;
            sShowTextSizesLongClick = false;
            sDisableFillColorRunner = false;
            sDisableContentAutoPlay = false;
            sSkipExpireCheckForDownloads = false;
            sAllowUnauthorizedPurchases = false;
            sDisableTimeSync = false;
            sReplay = false;
            // Starts at -1, the same unset marker used for the int options above.
            sPlayerControlsHideDelayMs = -1;
            sPlatformParameter = "";
            sKey = "";
            sK1 = "";
            sK2 = "";
            sCustomReceiverApplicationId = "";
            sDisableCache = false;
            sEnableRocketLogging = false;
            sDisableGooglePlayBilling = false;
            sDisableVpnCheck = false;
            sPurchaseRedirectUrl = null;
            sIsUiTests = false;
            sIsProtobuffToJsonEnabled = false;
        }

        public static class AdvReplacement {
            public static int sAdrOrderId;
            /**
             * sForceId is not set in the static block, so it keeps Java's default of 0.
             */
            public static int sForceId;
            public static boolean sUseGetOrder;
            public static boolean sUseMadForceId;

            static {
                sUseGetOrder = false;
                sAdrOrderId = 0;
                sUseMadForceId = false;
            }

            // Only a non-zero order id counts, and only while sUseGetOrder is on.
            public static Integer getAdrOrderId() {
                if (sUseGetOrder) {
                    int i = sAdrOrderId;
                    if (i != 0) {
                        // Returning a boxed value lets null mean none, so a caller that unboxes
                        // without a null check throws NullPointerException.
                        return Integer.valueOf(i);
                    }
                }
                return null;
            }
        }

        /**
         * With no initializers, sBrand and sModel start as null and sOverrideBuild starts as false
         * until something assigns them.
         */
        public static class Build {
            public static String sBrand;
            public static boolean sOverrideBuild;
            public static String sModel;
        }

    }
}
