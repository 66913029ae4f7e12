/*
 * Console command that opens the system settings screen and ignores any parameter.
 */
package com.talnemex.tools.dev.console.commands;

import android.content.Intent;
import android.provider.Settings;

import com.talnemex.libapplication.ApplicationBase;

/** Opens the device's settings ("st"). */
public final class OpenSettings implements Command {
    @Override
    public void run(final String parameter) {
        // NEW_TASK is needed because the application context, not an activity, starts the intent.
        ApplicationBase.getInstance().startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
