package com.talnemex.common

import android.content.Context
import android.content.Intent
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.common.api.auth.device.RosingDeviceTypeCalculator
import com.talnemex.common.player.ChromecastWrapper
import com.talnemex.exo.player.ExoMediaPlayer
import com.talnemex.libtvmediaplayer.TalneMexMediaPlayerNative
import com.talnemex.smartphone.features.chromecast.ChromecastCreator
import com.talnemex.common.api.errors.GlobalErrorHandler
import com.talnemex.common.content.votes.VoteStateManager
import com.talnemex.common.context.BroadcastReceiverImpl
import com.talnemex.common.payments.PaymentAnalytics
import com.talnemex.common.payments.inapp.InAppBilling
import com.norvolin.tv.push.v2.interfaces.PushTokenManager
import com.talnemex.connectivity.ConnectionStateProvider
import com.talnemex.push.fcm.InstanceIdTokenProvider
import com.talnemex.glide.GlideHelper
import com.talnemex.libbugsnag.AppBugsnag
import com.talnemex.libdeviceutils.UserAgent
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.switchlocale.LocaleSwitchHelper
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

    /**
     * The app's own context takes the language chosen in Settings, as its activities do, from the
     * process's start: the words read through it and the locale of the server's requests follow it.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleSwitchHelper.wrapContextWithLocaleIfNeeded(base))
    }

    override fun onCreate() {
        Preferences.getInstance().setSharedPreferencesForContext(this)
        KTP.openRootScope().installModules(appModule(), managersModule(), useCasesModule(), repositoriesModule(), playerModule())
        ServerUrl.getInstance().setDefaultValue(getString(R.string.server_url))
        LastStartedActivityLink.init(this)
        ForegroundBackgroundSwitchHandler.init(this)
        AppBugsnag.init(this)
        GlideHelper.init(this)
        super.onCreate()
        ConnectionStateProvider.init(this)
        GlobalErrorHandler.init()
        RosingDeviceTypeCalculator.bind()
        PaymentAnalytics.bind()
        InAppBilling.initOnForeground()
        TalneMexMediaPlayerNative.setExoPlayerClass(ExoMediaPlayer::class.java)
        ChromecastWrapper.applyPlayer(ChromecastCreator().createPlayer({}, emptyList()))
        PushTokenManager.setTokenProvider(InstanceIdTokenProvider())
        PushTokenManager.refreshTokenIfNeeded()
        // A user whom the vote helper finds ready gets the vote offer on the start page.
        BroadcastReceiverImpl { VoteStateManager.showVote() }.register("UserVoteHelper.action_show_vote_for_us")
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
