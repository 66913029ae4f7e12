/*
 * On receiving a broadcast, turns on Crashlytics collection and wires it into the app. Log lines
 * go to the Crashlytics log, and crash reports go through a Crashlytics report sender. The locale
 * language and the app's version name are then stored as custom keys for later reports.
 */
package com.talnemex.libtvcrashlytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talnemex.utils.CrashReporter;
import com.talnemex.utils.LogTv;

import java.util.Locale;

/**
 * Initializes libtvcrashlytics
 */
public class LibraryInit extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);
        // The logger is registered before the version lookup, so the LogTv calls made there also
        // reach the Crashlytics log.
        LogTv.registerLogger(new CrashlyticsLogger(crashlytics));
        CrashReporter.INSTANCE.registerReportSender(new CrashlyticsErrorReportSender(crashlytics));
        crashlytics.setCustomKey("language", Locale.getDefault().getLanguage());
        crashlytics.setCustomKey("app_core_version", getAppCoreVersion(context));
    }

    /**
     * Get application-core version
     */
    private String getAppCoreVersion(final Context context) {
        String appVer = null;
        try {
            // Flags 0 asks for no optional package data; only versionName is read. A missing
            // package is logged, and the method then returns null.
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVer = packageInfo.versionName;
            LogTv.d(this, "appVer: ", appVer);
        } catch (PackageManager.NameNotFoundException e) {
            LogTv.e(this, e);
        }
        return appVer;
    }

}
