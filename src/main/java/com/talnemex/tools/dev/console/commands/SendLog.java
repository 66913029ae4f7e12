/*
 * Captures recent logcat output and passes it to AppBugsnag.bugsnagNotify at INFO severity along
 * with a new LogcatTV instance. It then confirms with a dialog if an activity is showing. Any
 * Throwable along the way is logged rather than rethrown, so a failed capture never escapes the
 * command.
 */
package com.talnemex.tools.dev.console.commands;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.talnemex.libbugsnag.AppBugsnag;
import com.talnemex.libbugsnag.BugsnagBase;
import com.talnemex.libcommonutils.JavaUtils;
import com.talnemex.tools.dev.console.LogcatTV;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;

public final class SendLog implements Command {
    @Override
    public void run(final String value) {
        try {
            int logBufferLines = JavaUtils.parseInt(value, 3000);

            // Values under 10 count in thousands, so "5" becomes 5000 lines.
            if (logBufferLines < 10) {
                logBufferLines *= 1000;
            }

            // Floor of 3000 lines: "0", "20" or "-2" (already turned into -2000 above) all end up
            // at 3000.
            if (logBufferLines < 3000) {
                logBufferLines = 3000;
            }

            // -t N makes logcat print the last N lines and exit instead of streaming; -v time adds
            // timestamps to each line.
            final String cmd[] = new String[]{"logcat", "-t",
                    Integer.toString(logBufferLines),
                    "-v", "time", "brief"};

            final StringBuilder builder = LogTv.readProcess(new StringBuilder(logBufferLines + 1), cmd);

            final String content = builder.toString();

            final LogcatTV exc = new LogcatTV();
            AppBugsnag.bugsnagNotify(exc, content, BugsnagBase.Severity.INFO);

            final Activity activity = LastStartedActivityLink.getActivity();
            if (activity != null && !activity.isFinishing()) {
                new AlertDialog.Builder(activity)
                        .setTitle("Message")
                        .setMessage("Logs are sent")
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        } catch (Throwable e) {
            Log.e("SendLog", "Failed to send logs", e);
        }
    }
}
