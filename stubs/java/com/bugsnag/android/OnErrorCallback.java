// Stand-in for Bugsnag's error callback (Bugsnag's service can't be reached here).
package com.bugsnag.android;

public interface OnErrorCallback {
    /** Returns false to drop the report. */
    boolean onError(Event event);
}
