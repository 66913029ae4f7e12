/*
 * Registers developer tools each time this broadcast is received. It adds a cURL log toggle to the
 * dev menu's "log" category, plus console commands that set the cURL log preference, call
 * InAppBilling.forceValidatePurchases and set the ad player URL preference.
 */
package com.talnemex.common.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnemex.common.R
import com.talnemex.common.api.CurlLogEnabledPreference
import com.talnemex.common.features.advertisement.AdPlayerUrlPreference
import com.talnemex.common.payments.inapp.InAppBilling
import com.talnemex.tools.dev.console.DevConsole
import com.talnemex.tools.dev.console.commands.SetPreferenceCommand
import com.talnemex.tools.dev.console.commands.SetStringPreferenceCommand
import com.talnemex.tools.dev.menu.DevMenu
import com.talnemex.tools.dev.menu.options.BooleanPreferenceOption

class DevMenuInit : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        DevMenu.getInstance()
            .getCategory("log")
            .addOption(BooleanPreferenceOption(R.string.curl_log_preference, CurlLogEnabledPreference))

        // registerCommand returns the console, so the calls chain. Each SetPreferenceCommand
        // writes its fixed boolean and carries its own confirmation text.
        DevConsole.getInstance()
            .registerCommand("curl-log-enable", SetPreferenceCommand(CurlLogEnabledPreference, true, "cUrl log enabled"))
            .registerCommand("curl-log-disable", SetPreferenceCommand(CurlLogEnabledPreference, false, "cUrl log disabled"))
            // InAppBilling
            .registerCommand("check-purchases") {
                // This is a lambda command with no preference behind it; it only delegates to
                // InAppBilling.
                InAppBilling.forceValidatePurchases()
            }
            .registerCommand("set-ad-player", SetStringPreferenceCommand(AdPlayerUrlPreference, "new url"))
    }
}
