/*
 * Binds to PlayerMediaService through MediaBrowserCompat and, once connected, builds a
 * MediaControllerCompat over the service's session token. The caller drives it through
 * onPlayerStateChanged, which connects while there is content and disconnects when there is none.
 * Connect and disconnect check isConnected first, and exceptions are swallowed by runCatching, so
 * calling them again is harmless.
 */
package com.talnemex.common.player.session

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.util.Log
import com.talnemex.common.player.states.PlayerControllerState

class PlayerMediaServiceConnection(
    context: Context,
    serviceComponent: ComponentName
) {
    /**
     * Declared before mediaBrowser because its initializer passes this callback in, and properties
     * initialize in declaration order.
     */
    private val connectionCallback = MediaBrowserConnectionCallback(context)

    private val mediaBrowser =
        MediaBrowserCompat(
            context,
            serviceComponent,
            connectionCallback,
            null
        )

    /**
     * Replaced on each connection and left in place after a disconnect.
     */
    private var mediaController: MediaControllerCompat? = null

    private val controllerCallback = MediaControllerCallback()

    fun disconnect() {
        runCatching {
            if (mediaBrowser.isConnected)
                mediaBrowser.disconnect()
        }
    }

    /** Binds the media service while there is content to play and lets it go once there is none. */
    fun onPlayerStateChanged(state: PlayerControllerState) {
        if (state.contentWithAvailability.contentStatus == null) disconnect() else connect()
    }

    fun connect() {
        runCatching {
            if (!mediaBrowser.isConnected)
                mediaBrowser.connect()
        }
    }

    private inner class MediaBrowserConnectionCallback(
        private val context: Context
    ) : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // The callback is removed from the previous controller before it is replaced, so it
            // stays registered on one controller only.
            mediaController?.unregisterCallback(controllerCallback)
            mediaController = MediaControllerCompat(
                context, mediaBrowser.sessionToken
            ).apply {
                registerCallback(controllerCallback)
            }
        }

        override fun onConnectionSuspended() {
            Log.w("", "[np] onConnectionSuspended")
        }

        override fun onConnectionFailed() {
            Log.w("", "[np] onConnectionFailed")
        }
    }

    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {

        /**
         * A destroyed session is handled like a suspended connection, which only logs.
         */
        override fun onSessionDestroyed() {
            connectionCallback.onConnectionSuspended()
        }
    }
}
