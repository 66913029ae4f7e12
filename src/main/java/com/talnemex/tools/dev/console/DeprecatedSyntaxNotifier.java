/*
 * Shows an OK-only dialog naming a console command typed in the old syntax, on the last started
 * activity. The message string resource is formatted with the command text that DevConsole passes
 * in.
 */
package com.talnemex.tools.dev.console;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.talnemex.tools.dev.R;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;

public class DeprecatedSyntaxNotifier implements DeprecatedSyntaxHandler {

    @Override
    public void notifyDeprecated(final String command) {
        final Activity activity = LastStartedActivityLink.getActivity();
        // Without a live, non-finishing activity the notice is dropped silently, because a dialog
        // needs a window to attach to.
        if (activity != null && !activity.isFinishing()) {
            final String message =
                    activity.getString(R.string.debug_tools_deprecated_console_command_message, command);
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.debug_tools_deprecated_console_command_title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
