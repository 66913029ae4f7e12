/*
 * Runs or posts runnables on the main thread through one Handler bound to the main looper, created
 * on first use.
 */
package com.talnemex.libcommonutils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Provides simple utils methods for dealing with threads.
 */

public class ThreadUtils {

    public static void runOnUiThread(final Runnable runnable) {
        // On the main thread the runnable runs at once and synchronously, and otherwise it is
        // queued.
        if (runningOnUiThread()) {
            runnable.run();
        } else {
            LazyHolder.sUiThreadHandler.post(runnable);
        }
    }

    public static void postOnUiThread(final Runnable runnable) {
        // Always queued, even from the main thread, so it runs after the current message finishes.
        LazyHolder.sUiThreadHandler.post(runnable);
    }

    public static void postOnUiThread(final Runnable runnable, TimeUnit timeUnit, long time) {
        // The delay is converted to milliseconds; SECONDS with 2 gives 2000.
        LazyHolder.sUiThreadHandler.postDelayed(runnable, timeUnit.toMillis(time));
    }

    public static boolean runningOnUiThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Class initialization of this holder creates the handler once, on first use.
     */
    private static class LazyHolder {
        private static Handler sUiThreadHandler = new Handler(Looper.getMainLooper());
    }
}
