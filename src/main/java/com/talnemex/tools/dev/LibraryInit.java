/*
 * Registers developer console commands and fills the developer menu when a broadcast arrives.
 * onReceive first chains registerCommand calls on the DevConsole singleton, mapping short names
 * such as "log", "dm" or "proxy" to command objects, then sets up four DevMenu categories,
 * general, device, log and player, each given an order, a title resource and its options. Options
 * showing live values are TextOption subclasses whose getText reads the value on each call, while
 * ConstantOption values such as version, hash, model and manufacturer are read once here. Each
 * broadcast repeats all of these registrations.
 */
package com.talnemex.tools.dev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libapplication.common.ApplicationInfoHelper;
import com.talnemex.libdeviceutils.DeviceIdUtils;
import com.talnemex.libmediaplayercommon.ContentAuthority;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.tools.dev.console.DevConsole;
import com.talnemex.tools.dev.console.commands.Command;
import com.talnemex.tools.dev.console.commands.EnableDevMenuCommand;
import com.talnemex.tools.dev.console.commands.OpenSettings;
import com.talnemex.tools.dev.console.commands.ResetPreference;
import com.talnemex.tools.dev.console.commands.RunPlayerTest;
import com.talnemex.tools.dev.console.commands.SendLog;
import com.talnemex.tools.dev.console.commands.SetBugsnagTestMode;
import com.talnemex.tools.dev.console.commands.SetPreference;
import com.talnemex.tools.dev.console.commands.SetProxy;
import com.talnemex.tools.dev.console.commands.SetUrl;
import com.talnemex.tools.dev.console.commands.SetUrlPrefix;
import com.talnemex.tools.dev.console.commands.ShowDeviceId;
import com.talnemex.tools.dev.console.commands.SwitchPlayer;
import com.talnemex.tools.dev.console.commands.SwitchPlayerInfo;
import com.talnemex.tools.dev.console.commands.SwitchPlayerRender;
import com.talnemex.tools.dev.console.commands.SwitchRCU;
import com.talnemex.tools.dev.console.commands.SwitchTestmode;
import com.talnemex.tools.dev.menu.DevMenu;
import com.talnemex.tools.dev.menu.options.ActionOption;
import com.talnemex.tools.dev.menu.options.BooleanPreferenceOption;
import com.talnemex.tools.dev.menu.options.ConstantOption;
import com.talnemex.tools.dev.menu.options.PlayerInfoEnabledOption;
import com.talnemex.tools.dev.menu.options.PlayerRenderOption;
import com.talnemex.tools.dev.menu.options.PlayerTypeOption;
import com.talnemex.tools.dev.menu.options.TextOption;
import com.talnemex.tools.dev.menu.options.TextPreferenceOption;
import com.talnemex.utils.LogTv;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * onReceive never reads the intent, so any broadcast delivered to this receiver runs the full
 * setup.
 */
public class LibraryInit extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // registerCommand returns the console itself, which allows the chain; "log" and
        // "log-enable" both set the LogTv preference to true and "log-disable" sets it to false,
        // while "dev-host-set", "dev-host-default" and "api" all act on the same ServerUrl
        // singleton with the label "New host".
        DevConsole
                .getInstance()
                .registerCommand("log-enable", new SetPreference<>(LogTv.getEnabledPreference(), true, "log enabled"))
                .registerCommand("log", new SetPreference<>(LogTv.getEnabledPreference(), true, "log enabled"))
                .registerCommand("log", new SetPreference<>(LogTv.getEnabledPreference(), true, "log enabled"))
                .registerCommand("log-disable", new SetPreference<>(LogTv.getEnabledPreference(), false, "log disabled"))
                .registerCommand("dm-enable", new EnableDevMenuCommand())
                .registerCommand("dm-disable", new SetPreference<>(DevMenu.getInstance().getPreferenceEnabled(), false, "Dev menu disabled"))
                .registerCommand("dm", new Command() {
                    // "dm" opens the menu directly and ignores its parameter; "dm-disable" only
                    // sets the menu's enabled preference to false.
                    @Override
                    public void run(final String parameter) {
                        DevMenu.getInstance().show();
                    }
                })
                .registerCommand("testing", new RunPlayerTest())
                .registerCommand("test", new SetBugsnagTestMode())
                .registerCommand("testmode", new SwitchTestmode())
                .registerCommand("prender", new SwitchPlayerRender())
                .registerCommand("pinfo", new SwitchPlayerInfo())
                .registerCommand("setp", new SwitchPlayer())
                .registerCommand("did", new ShowDeviceId())
                .registerCommand("dev-host-set", new SetUrl(ServerUrl.getInstance(), "New host"))
                .registerCommand("dev-host-default", new ResetPreference(ServerUrl.getInstance(), "New host"))
                .registerCommand("st", new OpenSettings())
                .registerCommand("api", new SetUrlPrefix(ServerUrl.getInstance(), "New host"))
                .registerCommand("sf", new SendLog())
                .registerCommand("rcu-disable", new SwitchRCU(false))
                .registerCommand("rcu-enable", new SwitchRCU(true))
                .registerCommand("proxy", new SetProxy());

        // Order values across the four categories run general 0, device 1, log 2, player 3,
        // although setup here begins with log; this option edits the same LogTv preference as the
        // log console commands.
        DevMenu.getInstance().getCategory("log").setOrder(2).setTitleRes(R.string.dev_menu_log).addOption(
                new BooleanPreferenceOption(R.string.dev_menu_log_enabled, LogTv.getEnabledPreference())
        );

        // Version and hash are computed now and shown as constants; the server URL option is
        // backed by the ServerUrl preference that the dev-host and api commands also change.
        DevMenu.getInstance().getCategory("general").setOrder(0).setTitleRes(R.string.dev_menu_general).addOption(
                new ConstantOption(R.string.dev_menu_app_version, ApplicationInfoHelper.getVersionNameFull(context))
        ).addOption(
                new ConstantOption(R.string.dev_menu_app_hash, AppSignatureHelper.getAppHash(context))
        ).addOption(
                new TextPreferenceOption(R.string.dev_menu_server_url_label, ServerUrl.getInstance())
        );

        // Model and manufacturer come from android.os.Build and are fixed for the running device,
        // so constant options are enough.
        DevMenu.getInstance().getCategory("device").setOrder(1).setTitleRes(R.string.dev_menu_device).addOption(
                new ConstantOption(R.string.dev_menu_model, Build.MODEL)
        ).addOption(
                new ConstantOption(R.string.dev_menu_manufacturer, Build.MANUFACTURER)
        ).addOption(
                new TextOption(R.string.dev_menu_timezone) {
                    @Override
                    public String getText() {
                        // On Android, pattern ZZZZ formats the default time zone's offset as
                        // GMT±hh:mm, for example GMT+03:00; a new formatter is built on every
                        // call.
                        SimpleDateFormat gmtFormat = new SimpleDateFormat("ZZZZ", Locale.getDefault());
                        // format(Object) takes the Long milliseconds as a Number and treats it as
                        // a point in time.
                        return gmtFormat.format(System.currentTimeMillis());
                    }
                }
        ).addOption(new TextOption(R.string.dev_menu_device_id) {
            @Override
            public String getText() {
                // Reads the device id through the application singleton instead of the broadcast's
                // context, again on each getText call.
                return DeviceIdUtils.getDeviceId(ApplicationBase.getInstance());
            }
        }).addOption(new TextOption(R.string.dev_menu_vcas) {
            @Override
            public String getText() {
                // Queried on every getText call, so it shows the ContentAuthority singleton's
                // current system id.
                return ContentAuthority.getInstance().getSystemId();
            }
        });

        // The player type, render and info options take no arguments here; the action runs the
        // same command the "testing" console name maps to.
        DevMenu.getInstance().getCategory("player").setOrder(3).setTitleRes(R.string.dev_menu_player)
                .addOption(new PlayerTypeOption())
                .addOption(new PlayerRenderOption())
                .addOption(new PlayerInfoEnabledOption())
                .addOption(new ActionOption(R.string.dev_menu_run_player_test) {
                    @Override
                    public void run() {
                        // Runs a new RunPlayerTest with a null parameter, as no console text is
                        // available from the menu.
                        new RunPlayerTest().run(null);
                    }
                });
    }
}
