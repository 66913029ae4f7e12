// Stand-in for Bugsnag's entry point: starts the one client of the app.
package com.bugsnag.android;

import android.content.Context;

public final class Bugsnag {
    private static Client sClient;

    public static Client start(Context context, Configuration configuration) {
        sClient = new Client(configuration);
        return sClient;
    }
}
