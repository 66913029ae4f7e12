/*
 * Starts the installed app with the fixed package name through its launch intent. When the package
 * manager returns no launch intent, it opens a market details URI for that package instead. The
 * command value is ignored, and nothing happens without a last started activity.
 */
package com.talnemex.tools.dev.console.commands;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.talnemex.utils.lifecycle.LastStartedActivityLink;

public final class RunPlayerTest implements Command {
    @Override
    public void run(String value) {
        final Context context = LastStartedActivityLink.getActivity();
        if (context != null) {
            final PackageManager packageManager = context.getPackageManager();
            // An ActivityNotFoundException from either startActivity call, for instance when
            // nothing handles the market URI, is swallowed, so the command then does nothing.
            try {
                final String packageName = "com.talnemex.test";
                final Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    context.startActivity(intent);
                } else {
                    final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("market://details?id=" + packageName));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(browserIntent);
                }
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
