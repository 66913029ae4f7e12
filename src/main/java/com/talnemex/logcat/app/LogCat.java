/*
 * Captures the log header once, when the object is built. buildLog starts each new log with that
 * header and reserves 819200 characters up front.
 */
package com.talnemex.logcat.app;

import android.content.Context;

import com.talnemex.utils.LogTv;

public class LogCat {

    private final String mLogHeader;

    public LogCat(Context context) {
        StringBuilder logHeader = new StringBuilder();
        mLogHeader = LogTv.createLogHeader(logHeader, context).toString();
    }

    public LogBuilder buildLog() {
        return new LogBuilder(819200, mLogHeader);
    }
}
