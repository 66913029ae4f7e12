/*
 * Keeps one process-wide BugsnagBase created by init, and its static methods do nothing before
 * init. A boolean resource gates common events. String reports and the testing stage need it
 * enabled, and throwable reports need it enabled or INFO severity. bugsnagForceNotify and
 * addProvider ignore the flag.
 */
package com.talnemex.libbugsnag;

import android.content.Context;

public class AppBugsnag {

    private static AppBugsnag instance;
    private BugsnagBase bugsnag;
    private boolean sendCommonEvents;

    private AppBugsnag(Context application) {

        // Capture of unhandled exceptions is turned off for this client.
        bugsnag = new BugsnagBase(application, "BUGSNAG_API_KEY_PLACEHOLDER", false);
        sendCommonEvents = application.getResources().getBoolean(R.bool.bugsnag_enabled);
    }

    public static void init(Context application) {
        // Calling init again replaces the instance and starts a new client.
        instance = new AppBugsnag(application);
    }

    public static void bugsnagNotify(String comment, Object details) {
        if (instance != null && instance.sendCommonEvents) {
            instance.bugsnag.notify(comment, details);
        }
    }

    public static void bugsnagForceNotify(Throwable exc, Object details, BugsnagBase.Severity severity) {
        if (instance != null) {
            instance.bugsnag.notify(exc, details, severity);
        }
    }

    public static void bugsnagNotify(Throwable exc, Object details, BugsnagBase.Severity severity) {
        // INFO reports pass even when common events are disabled.
        if (instance != null && (instance.sendCommonEvents || severity == BugsnagBase.Severity.INFO)) {
            instance.bugsnag.notify(exc, details, severity);
        }
    }

    public static void bugsnagEnableTestingStage() {
        if (instance != null && instance.sendCommonEvents) {
            instance.bugsnag.enableTestingStage();
        }
    }

    public static void addProvider(BugsnagBase.BeforeNotifyInfoProvider provider) {
        if (instance != null) {
            instance.bugsnag.addProvider(provider);
        }
    }
}
