/*
 * Sets up the log tools when its broadcast arrives. A "send-log" console command and a dev-menu
 * action both call LogSender.sendLog, LogTv gets the provider that fills in the log header, and a
 * FeedbackReceiver is registered for the ".handle_send_log" action.
 */
package com.talnemex.logcat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talnemex.libfeedback.FeedbackReceiver;
import com.talnemex.logcat.R;
import com.talnemex.tools.dev.console.DevConsole;
import com.talnemex.tools.dev.console.commands.Command;
import com.talnemex.tools.dev.menu.DevMenu;
import com.talnemex.tools.dev.menu.options.ActionOption;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.TvLocalBroadcastManager;

public class LibraryInit extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any arguments typed after the command name are ignored.
        DevConsole.getInstance().registerCommand("send-log", new Command() {
            @Override
            public void run(String arguments) {
                LogSender.sendLog();
            }
        });

        // Like the command, this action sends from whichever activity started last.
        DevMenu.getInstance().getCategory("log").addOption(new ActionOption(R.string.dev_menu_send_log) {
            @Override
            public void run() {
                LogSender.sendLog();
            }
        });

        // The log header tells about this app and device.
        LogTv.setEnvironmentInfoProvider(new EnvironmentInfoProvider(context));
        // The feedback page asks for the log of its ticket once the ticket is sent.
        TvLocalBroadcastManager.getInstance().registerReceiver(new FeedbackReceiver(), new IntentFilter(".handle_send_log"));
    }
}
