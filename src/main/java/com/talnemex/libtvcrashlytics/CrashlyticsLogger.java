/*
 * Forwards log calls at five levels into the Crashlytics custom log, so they appear alongside
 * crash reports. Each call becomes one line made of a level prefix, the tag, a colon and the
 * message. The same object acts as its own events listener.
 */
package com.talnemex.libtvcrashlytics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talnemex.utils.log.ILogEventsListener;
import com.talnemex.utils.log.ILogger;

public class CrashlyticsLogger implements ILogEventsListener, ILogger {
    private final FirebaseCrashlytics crashlytics;

    public CrashlyticsLogger(final FirebaseCrashlytics crashlytics) {
        this.crashlytics = crashlytics;
    }

    @Override
    public void d(final String tag, final String msg) {
        log("D/ ", tag, msg);
    }

    @Override
    public void i(final String tag, final String msg) {
        log("I/ ", tag, msg);
    }

    @Override
    public void e(final String tag, final String msg) {
        log("E/ ", tag, msg);
    }

    @Override
    public void v(final String tag, final String msg) {
        log("V/ ", tag, msg);
    }

    @Override
    public void w(final String tag, final String msg) {
        log("W/ ", tag, msg);
    }

    private void log(final String level, final String tag, final String msg) {
        // For example, i("Net", "ok") is logged as "I/ Net: ok".
        crashlytics.log(level + tag + ": " + msg);
    }

    @Override
    public ILogEventsListener getEventsListener() {
        return this;
    }
}
