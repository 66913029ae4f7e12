/*
 * Runs a network speed test by loading a remote page in a hidden WebView and turning the page's
 * console output into a text report. start posts its work to the main thread, where a time gate
 * stored in preferences and the static WebView decide whether a run may begin. ConsoleLoggerClient
 * gathers console messages into a log that opens with the caller's header, raises progress as
 * lines arrive, and hands the log to the listener when the page prints its end marker. Load errors
 * and refused starts reach the listener's onError.
 */
package com.talnemex.libtvmediaplayer.verification.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libcommonutils.PreferenceUtil;
import com.talnemex.libdeviceutils.DeviceIdUtils;
import com.talnemex.utils.LogTv;

import java.util.Calendar;

public class NetworkTest {

    private static final String TAG = "SpeedTest";

    /**
     * Shared by all calls; while it is non-null, start refuses to begin another run and reports an
     * error.
     */
    private static WebView mWebView;
    /**
     * Bound to the main looper so the WebView is created and used on the UI thread, whatever
     * thread calls start.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnEventListener {
        void onProgress(int progress);
        void onError(String log);
        void onComplete(String log);
    }

    private static class ConsoleLoggerClient extends WebChromeClient {

        private StringBuilder mLog = new StringBuilder();
        /**
         * Default listener used when the caller passes null; it forwards the finished or failed
         * log to postReport.
         */
        private OnEventListener mListener = new OnEventListener() {
            @Override
            public void onProgress(int progress) {}

            @Override
            public void onError(String log) {
                postReport(log);
            }

            @Override
            public void onComplete(String log) {
                postReport(log);
            }
        };
        /**
         * Grows by 2 for each message that starts a new log line and is capped at 100, so 50 such
         * lines reach 100 and later ones leave it there.
         */
        private int mProgress = 0;

        public ConsoleLoggerClient(String logHeader, OnEventListener listener) {
            mLog.append(logHeader);
            if (listener != null)
                mListener = listener;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String msg = consoleMessage
                    .message();

            // The end marker completes the run and is not itself added to the log.
            if (TextUtils.equals(msg, "This is the end.")) {
                LogTv.i(TAG, "end");
                mListener.onComplete(mLog.toString());
            } else {
                // A message holding ": " or ending in ":" starts a new report line; "Download: 12
                // Mbps" gets a line break before it, while a following bare "34" is appended to
                // the same line.
                if (msg.contains(": ") || msg.endsWith(":")) {
                    mLog.append("\n");
                    mProgress += 2;
                    if (mProgress > 100)
                        mProgress = 100;
                    mListener.onProgress(mProgress);
                }
                mLog.append(msg);
                LogTv.i(TAG, "onConsoleMessage: " + msg);
            }
            // Returning true marks the message as handled by this client.
            return true;
        }
    }

    // Start network speed test (Internet access required)
    //
    //  IMPORTANT!
    //
    //  WebView must be created on the ui thread
    public static void start(String logHeader, boolean cleanRecords) {
        // Storing 0 makes the time gate in the other overload pass on this run.
        if (cleanRecords) {
            PreferenceUtil.setLong(TAG, 0);
        }
        // With a null listener the client falls back to its default listener, and refused starts
        // report nothing.
        NetworkTest.start(logHeader, null);
    }

    public static void start(final String logHeader, final OnEventListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    if (listener != null)
                        listener.onError("Error!");
                    return;
                }

                // The stored value is a time in milliseconds: 0 or less, or a time already
                // reached, lets the test start, while a time still in the future reports "Error!"
                // instead.
                long currentIncrementValue = PreferenceUtil.getLong(TAG, 0);
                long time = Calendar.getInstance().getTimeInMillis();

                if (currentIncrementValue <= 0 || time >= currentIncrementValue) {
                    final ConsoleLoggerClient client;
                    try {
                        client = new ConsoleLoggerClient(logHeader, listener);
                        // Built on the application context, so no activity is held by the static
                        // field.
                        mWebView = new WebView(ApplicationBase.getInstance());
                        mWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                // Load failures go to the same listener the client uses, which is
                                // the default one when the caller passed none.
                                client.mListener.onError("WebView error: (" + errorCode + ") " + description);
                            }
                        });
                        mWebView.setWebChromeClient(client);
                        mWebView.getSettings().setJavaScriptEnabled(true);
                        // Each run fetches the page from the network instead of a cached copy.
                        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        LogTv.i(TAG, "start");
                        // The device's Android ID is passed as the ID query parameter.
                        mWebView.loadUrl("https://speedtest.example/console.html?ID=" + DeviceIdUtils.getAndroidId(ApplicationBase.getInstance()));

                    } catch (Throwable t) {
                        // Any failure while creating or configuring the WebView is reported as
                        // "Error!" to a non-null listener.
                        if (listener != null)
                            listener.onError("Error!");
                    }
                } else {
                    if (listener != null)
                        listener.onError("Error!");
                }
            }
        });
    }

    private static void postReport(String log) {
    }
}
