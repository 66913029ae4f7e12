/*
 * Wraps a Bugsnag client started in the constructor and sends handled reports with caller details
 * under a "TALNEMEX" metadata tab. A callback registered at start adds device info, hardware,
 * fingerprint and core version to every event. Any failure inside that callback is ignored, so the
 * report is still sent. The local Severity enum is mapped onto the library's severity for each
 * report.
 */
package com.talnemex.libbugsnag;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Client;
import com.bugsnag.android.Configuration;
import com.bugsnag.android.Event;
import com.bugsnag.android.OnErrorCallback;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.utils.LogTv;

import java.util.ArrayList;

/**
 * Provides methods for sending exceptions to bugsnag tool with different severity.
 * see AppBugsnag, which provides access to particular bugsnag account.
 */
public class BugsnagBase {

    /**
     * This static stage is read only in makeClient, so enableTestingStage affects only clients
     * created after it is called, not the client already started.
     */
    private static String mStage = null;
    private Client mBugsnagClient = null;
    ArrayList<BeforeNotifyInfoProvider> infos = new ArrayList<>();

    public abstract static class BeforeNotifyInfoProvider {
        private final String key;

        public BeforeNotifyInfoProvider(String key) {
            this.key = key;
        }
    }

    public enum Severity {
        ERROR,
        WARNING,
        INFO
    }

    BugsnagBase(Context application, String apiKey, boolean enableUnhandledExceptions) {
        makeClient(application, apiKey, enableUnhandledExceptions);
    }

    public void addProvider(BeforeNotifyInfoProvider provider) {
        infos.add(provider);
    }

    public void notify(String comment, Object details) {
        // The exception is built here so that its stack trace reflects this call chain for
        // bugsnagAddRaisedFrom.
        final Exception exc = new Exception(comment);
        mBugsnagClient.notify(exc, event -> {
            event.addMetadata("TALNEMEX", "details", details);
            bugsnagAddRaisedFrom(exc, event);
            return true;
        });
    }


    public void notify(Throwable exc, Object details, Severity severity) {
        // With a null throwable nothing is sent and the details are not recorded.
        if (exc == null) {
            return;
        }

        // The details go on client-level metadata, not the event, so they stay attached to later
        // events until overwritten.
        mBugsnagClient.addMetadata("TALNEMEX", "details", details);

        // exc2 only records where notify was called, since the reported exc may have been thrown
        // elsewhere.
        final Exception exc2 = new Exception();
        // WARNING maps to WARNING, INFO maps to INFO, and anything else, including null, maps to
        // ERROR.
        final com.bugsnag.android.Severity severity2 =
                severity == Severity.INFO ? com.bugsnag.android.Severity.INFO :
                        severity == Severity.WARNING ? com.bugsnag.android.Severity.WARNING :
                                com.bugsnag.android.Severity.ERROR;

        mBugsnagClient.notify(exc, event -> {
            bugsnagAddRaisedFrom(exc2, event);
            event.setSeverity(severity2);

            return true;
        });
    }

    public void enableTestingStage() {
        mStage = "testing";
    }


    private void bugsnagAddRaisedFrom(Exception exc, Event event) {
        StackTraceElement[] elements = exc.getStackTrace();
        // Takes the frame three calls above the one that created exc, and skips this when the
        // trace is shorter than four frames.
        if (elements.length > 3) {
            event.addMetadata("TALNEMEX", "raised_from", elements[3].toString());
        }
    }

    private void makeClient(Context application, String apiKey, boolean enableUnhandledExceptions) {

        // Settings come from the app manifest, and the apiKey argument overrides them only when it
        // is non-empty.
        Configuration config = Configuration.load(application);
        config.getEnabledErrorTypes().setUnhandledExceptions(enableUnhandledExceptions);
        if (!TextUtils.isEmpty(apiKey)) {
            config.setApiKey(apiKey);
        }
        if (!TextUtils.isEmpty(mStage)) {
            config.setReleaseStage(mStage);
        }

        mBugsnagClient = Bugsnag.start(application, config);
        // This callback runs for every event this client sends, whether handled or not.
        mBugsnagClient.addOnError(mBugsnagBeforeNotify);
    }

    private void addToTabBeforeNotify(Event event, String key, Object value) {
        event.addMetadata("TALNEMEX", key, value);
    }

    private final OnErrorCallback mBugsnagBeforeNotify = event -> {
        try {
            // Update tab TALNEMEX with additional information.
            addToTabBeforeNotify(event, "device_info", LogTv.createLogHeader(new StringBuilder(), ApplicationBase.getInstance(), false).toString());
            addToTabBeforeNotify(event, "device_hardware", Build.HARDWARE);
            addToTabBeforeNotify(event, "fingerprint", Build.FINGERPRINT);
            addToTabBeforeNotify(event, "app_core_version", ApplicationBase.getInstance().getString(R.string.app_core_version));
        } catch (Throwable ignored) {
        }
        // Returning true lets the event be sent.
        return true;
    };
}
