/*
 * Forwards each log level unchanged to android.util.Log. getEventsListener checks LogTv's enabled
 * flag on every call, so switching logging on or off takes effect the next time the listener is
 * fetched.
 */
package com.talnemex.utils.log;

import android.util.Log;

import com.talnemex.utils.LogTv;

/** Writes to Android's log while logging is enabled (LogTv's enabled preference). */
public class LogCatLogger implements ILogger, ILogEventsListener {

    @Override
    public ILogEventsListener getEventsListener() {
        // When logging is off it returns null instead of itself, so no event reaches Log.
        return LogTv.isLogEnabled() ? this : null;
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
