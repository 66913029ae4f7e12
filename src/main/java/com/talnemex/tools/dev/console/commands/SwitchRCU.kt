/*
 * When the stored RCU flag differs from the requested value, shows a toast, saves the new value
 * and posts a device reboot to the UI thread after a short delay; the args string is ignored.
 */
package com.talnemex.tools.dev.console.commands

import android.content.Context
import android.os.PowerManager

import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libcommonutils.PreferenceUtil
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.tools.dev.SimpleToast

import java.util.concurrent.TimeUnit

class SwitchRCU(private val stateToSet: Boolean) : Command {
    override fun run(args: String?) {
        // A missing preference reads as true, so requesting true before anything is stored does
        // nothing and schedules no reboot.
        if (PreferenceUtil.getBool(rcuStateTag, true) != stateToSet) {
            SimpleToast.show("- RCU enabled?\n- $stateToSet")
            PreferenceUtil.putBool(rcuStateTag, stateToSet)

            ThreadUtils.postOnUiThread(
                {
                    val pm = ApplicationBase.getInstance()
                        .getSystemService(Context.POWER_SERVICE) as PowerManager
                    pm.reboot(null)
                },
                TimeUnit.MILLISECONDS,
                rebootDelay
            )
        }
    }

    companion object {
        private const val rcuStateTag = "rcu_state"
        private const val rebootDelay: Long = 3 * 1000 // 3 second
    }
}
