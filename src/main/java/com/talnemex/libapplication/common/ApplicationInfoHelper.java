/*
 * Reads the app's version from the package manager and falls back to a bundled core version string
 * resource when that is empty or unreadable. The other getters return string resources or the
 * language of the configured locale. getVersionNameFull builds on getVersionName, so both use the
 * same fallback.
 */
package com.talnemex.libapplication.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.talnemex.libapplication.R;
import com.talnemex.utils.LogTv;

/**
 * Static helpers for reading application version, platform, name and language.
 */
public class ApplicationInfoHelper {

    private static String TAG = ApplicationInfoHelper.class.getName();

    public static String getVersionName(Context cxt) {
        // A null context gives an empty string rather than the fallback, because the resource
        // lookup also needs a context.
        if (cxt == null) return "";
        String version = "";
        // Any failure of the package lookup is swallowed and leaves version empty, so the resource
        // fallback below applies.
        try {
            version = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0).versionName;
        } catch (Throwable ignore) {
        }
        // This also covers a package whose versionName is null.
        if (TextUtils.isEmpty(version)) {
            version = getCoreVersionName(cxt);
        }
        return version;
    }

    /**
     * Unlike getVersionName there is no null check, so a null context throws here.
     */
    public static String getCoreVersionName(Context cxt) {
        return cxt.getResources().getString(R.string.app_core_version);
    }

    public static int getVersionCode(Context ctx) {
        // Returns 0 for a null context or a failed lookup, so callers must treat 0 as unknown.
        if (ctx == null) return 0;
        int version = 0;
        try {
            version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Throwable ignore) {
        }
        return version;
    }

    /**
     * For example, versionName "2.1" and versionCode 45 give "2.1(45)". Only NameNotFoundException
     * is caught; it is logged, and the plain version name is returned instead.
     */
    public static String getVersionNameFull(Context ctx) {
        String version = null;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

            version = getVersionName(ctx) + "(" + String.valueOf(pi.versionCode) + ")";
        } catch (PackageManager.NameNotFoundException e) {
            LogTv.e(TAG, e);
        }
        if (TextUtils.isEmpty(version)) {
            version = getVersionName(ctx);
        }
        return version;
    }


    public static String getLanguage(Context ctx) {
        // Gives the language code of the application context's locale, such as "en".
        Configuration conf = ctx.getApplicationContext().getResources().getConfiguration();
        return conf.locale.getLanguage();
    }

    public static String getPlatform(Context ctx) {
        return ctx.getString(R.string.config_platform);
    }

    public static String getAppName(Context ctx) {
        return ctx.getString(R.string.app_name);
    }

    public static String getStoreFront(Context ctx) {
        return ctx.getString(R.string.config_storefront);
    }

}
