/*
 * Runs when the broadcast arrives and wires the ad library into the app. It sets the ad platform
 * from a string resource, then exposes the ad server URL and email preferences through dev console
 * commands and a dev menu category. The commands and menu options wrap the same StringPreference
 * objects that AdSettings hands out. A value changed there is therefore what later reads see,
 * including the email placed into VAST URLs.
 */
package com.talnemex.advertisement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnemex.tools.dev.console.DevConsole;
import com.talnemex.tools.dev.console.commands.SetStringPreference;
import com.talnemex.tools.dev.console.commands.SetUrl;
import com.talnemex.tools.dev.menu.DevMenu;
import com.talnemex.tools.dev.menu.options.TextPreferenceOption;

public class LibraryInit extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AdSettings.getInstance().setAdPlatform(context.getString(R.string.ad_platform));

        final DevConsole console = DevConsole.getInstance();

        console.registerCommand("ad-server-set", new SetUrl(AdSettings.getInstance().getServerPreference(), "Set ad url"));
        console.registerCommand("ad-email-set", new SetStringPreference(AdSettings.getInstance().getEmailPreference(), "Set ad email"));

        DevMenu.getInstance()
                .getCategory("advertisement")
                .setOrder(4)
                .setTitleRes(R.string.dev_menu_ad)
                .addOption(
                        new TextPreferenceOption(
                                R.string.dev_menu_ad_server,
                                AdSettings.getInstance().getServerPreference()
                        )
                )
                .addOption(
                        new TextPreferenceOption(
                                R.string.dev_menu_ad_email,
                                AdSettings.getInstance().getEmailPreference()
                        )
                );
    }
}
