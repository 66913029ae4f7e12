/*
 * Configures the Cast framework. It sets the receiver app ID from a string resource, but only when
 * that resource is not blank. Its media options send the expanded controller to MainActivity and
 * disable the media notification. It also registers StbSessionProvider as an additional session
 * provider.
 */
package com.talnemex.smartphone.features.chromecast

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.mediaroute.StbSessionProvider
import com.talnemex.smartphone.screens.main.MainActivity

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        val receiver = MainActivity::class.java.name
        val options = CastOptions.Builder()
        // With a blank resource, setReceiverApplicationId is never called.
        context.getString(R.string.chromecast_app_id).takeIf { it.isNotBlank() }?.let { receiverId ->
            options.setReceiverApplicationId(receiverId)
        }

        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(null)
            .setExpandedControllerActivityClassName(receiver)
            .build()

        options.setCastMediaOptions(mediaOptions)

        return options.build()
    }

    /**
     * Supplies StbSessionProvider so its sessions are managed alongside the framework's own Cast
     * sessions.
     */
    override fun getAdditionalSessionProviders(appContext: Context): List<SessionProvider> =
        arrayListOf(StbSessionProvider(appContext))
}
