/*
 * Builds a full device log and offers it by email as an encrypted zip attached through
 * CachedFileProvider. The no-argument sendLog uses the last started activity. The log is assembled
 * from the header, properties, main buffer, a divider and the system buffer. The two-argument
 * overload writes it to logcat.zip in the cache directory and opens a chooser for a send intent.
 * Each step returns false on failure, and true only once the chooser has been started.
 */
package com.talnemex.logcat.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import com.talnemex.logcat.R;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;
import com.talnemex.utils.log.MemoryLogger;

import java.io.File;

public class LogSender {

    public static boolean sendLog() {
        // A null activity from the link makes this return false.
        return sendLog(LastStartedActivityLink.getActivity());
    }

    public static boolean sendLog(Activity activity) {
        if (activity == null) {
            return false;
        }

        final LogCat logCat = new LogCat(activity);
        StringBuilder log = logCat.buildLog()
                .addProps()
                .addLogCatMain()
                .addDivider()
                .addLogCatSys()
                .commit();
        // Before sending, the built log is passed to MemoryLogger's writer through appendLogs.
        MemoryLogger.getInstance().getLogWriter().appendLogs(log);
        return sendLog(activity, log);
    }

    public static boolean sendLog(Activity activity, StringBuilder log) {
        if (activity == null || log == null) {
            return false;
        }

        // When there is no cache directory the path is empty, and writeToFile then returns false.
        final String filePath = getFilePath(activity);

        if (!LogCatUtil.writeToFile(filePath, log)) {
            return false;
        }

        // For example, app label "Demo" on model "X1" gives "[Demo]X1".
        final String subject = "[" + getAppName(activity) + "]" + Build.MODEL;
        final Intent replyIntent = getEmailIntent(activity, filePath, activity.getResources(), subject);
        if (replyIntent == null) {
            return false;
        }

        // Added after getEmailIntent because its setFlags call would overwrite this flag. The flag
        // lets the chosen app read the content URI.
        replyIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(replyIntent, activity.getString(R.string.send_report)));

        return true;
    }

    private static String getFilePath(Context context) {
        return  context.getCacheDir() != null
                ? context.getCacheDir().toString() + File.separator + "logcat.zip"
                : "";
    }

    public static String getAppName(Context context) {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }

        String appName = null;
        if (ai != null) {
            appName = pm.getApplicationLabel(ai).toString();
            if (appName == null) {
                appName = ai.loadLabel(context.getPackageManager()).toString();
            }
        }

        // Falls back to "UNKNOWN" when the package info cannot be found.
        if (appName == null) {
            appName = "UNKNOWN";
        }
        return appName;
    }

    private static Intent getEmailIntent(Context context, String path, Resources resources, String subject) {
        final File dataFile = new File(path);
        // Without the file no intent is built, so sendLog stops and returns false.
        if (!dataFile.exists()) {
            return null;
        }

        // Makes the file readable by all users, not only by its owner.
        dataFile.setReadable(true, false);
        final Intent replyIntent = new Intent(Intent.ACTION_SEND);
        final Uri fileUri = Uri.parse("content://" + CachedFileProvider.getAuthority(context) + "/" + dataFile.getName());

        replyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        replyIntent.setType("text/plain");
        replyIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{resources.getString(R.string.support_email)});
        replyIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        replyIntent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.email_text));
        replyIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        return replyIntent;
    }

}
