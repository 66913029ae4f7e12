package com.talnemex.common

import android.content.Intent
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.connectivity.ConnectionStateProvider
import com.talnemex.libdeviceutils.UserAgent
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.tools.preferences.Preferences
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import toothpick.ktp.KTP

/**
 * The app's Application. Before the library receivers run (ApplicationBase.onCreate), it opens
 * the Toothpick root scope with the app's modules.
 */
class TvApplication : ApplicationBase() {

    /** The WebView user agent of this device, which the app's web pages send. */
    val userAgent: UserAgent by lazy { UserAgent.getInstance(this) }

    override fun onCreate() {
        KTP.openRootScope()
        Preferences.getInstance().setSharedPreferencesForContext(this)
        ServerUrl.getInstance().setDefaultValue(getString(R.string.server_url))
        LastStartedActivityLink.init(this)
        ForegroundBackgroundSwitchHandler.init(this)
        super.onCreate()
        ConnectionStateProvider.init(this)
    }

    companion object {
        @get:JvmName("instance")
        val instance: TvApplication
            get() = ApplicationBase.getInstance() as TvApplication

        fun getInstance(): TvApplication = instance

        fun isAdvertisementSupported(): Boolean = instance.resources.getBoolean(R.bool.adv_enabled)

        /** Sends the app to the background, as the home button does. */
        fun minimizeApplication() {
            instance.startActivity(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
