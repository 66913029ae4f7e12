/*
 * Runs the media browser service around one MediaSessionWrapper kept in the companion object, so
 * the session and the last player state outlive each service instance. onCreate connects play
 * requests to PlayerController, builds the notification manager whose post and cancel callbacks
 * move the service into and out of the foreground, and collects the player state flow to update
 * the session and store the current item in dataStore. A play request with no content loaded
 * restores the last stored item from dataStore. Browsing offers a single fixed root with no
 * children.
 */
package com.talnemex.common.player.session

import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import com.talnemex.common.R
import com.talnemex.common.player.PlayerController
import com.talnemex.common.player.session.notification.MediaSessionNotificationManager
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first

class PlayerMediaService : MediaBrowserServiceCompat() {

    /**
     * Cancelled in onDestroy, which also stops the state collection and any pending save or
     * restore.
     */
    private val coroutineScope = CoroutineScope(stubExceptionHandler)

    private var notificationManager: MediaSessionNotificationManager? = null
    /**
     * Records whether startForeground succeeded, so start and stop are not repeated for every
     * notification update.
     */
    private var isForegroundService = false

    /**
     * Kept so that a second play request during a restore does not launch another one.
     */
    private var restoringCurrentMediaItemJob: Job? = null

    private var saveCurrentMediaItemJob: Job? = null
    /**
     * The item last stored or restored; an unchanged item is not written to dataStore again.
     */
    private var currentMediaItem: CurrentMediaItem? = null

    override fun onCreate() {
        super.onCreate()
        Log.d { "[np] Create player media service (token: ${mediaSession.getSessionToken()}) $this" }

        // Without a session token the service stays idle, with no play handler, notification or
        // state collection.
        val token = mediaSession.getSessionToken() ?: return

        // With no content status, play restores stored content, since there is nothing yet to
        // play; otherwise Playback resumes with play and any other state uses playIfReady.
        mediaSession.playIfAllowed = {
            when {
                playerControllerState.contentWithAvailability.contentStatus == null -> restoreContentAndPlay()
                playerControllerState is PlayerControllerState.Playback -> PlayerController.play()
                else -> PlayerController.playIfReady()
            }
        }
        sessionToken = token

        notificationManager = MediaSessionNotificationManager
            .Builder(
                applicationContext,
                99,
                SESSION_NOTIFICATION_CHANNEL_ID,
                token,
            )
            .setNotificationListener(
                object : MediaSessionNotificationManager.NotificationListener {
                    override fun onNotificationCancelled(
                        notificationId: Int,
                        dismissedByUser: Boolean
                    ) {
                        Log.d { "onNotificationCancelled, dismissedByUser = $dismissedByUser" }
                        // A cancelled notification ends playback: the foreground notification is
                        // removed, the content is cleared and the service stops itself; a failure
                        // to leave the foreground is logged and the flag is cleared anyway.
                        if (isForegroundService) {
                            Log.d { "Stopping foreground service because notification was canceled" }
                            try {
                                ServiceCompat.stopForeground(
                                    this@PlayerMediaService,
                                    ServiceCompat.STOP_FOREGROUND_REMOVE,
                                )
                            } catch (e: Throwable) {
                                Log.e(e) { "Stopping foreground service" }
                            }
                            isForegroundService = false
                        }

                        PlayerController.setContent(null)
                        stopSelf()
                    }

                    override fun onNotificationPosted(
                        notificationId: Int,
                        notification: Notification,
                        ongoing: Boolean
                    ) {
                        startForegroundIfNeed(notificationId, notification, ongoing)
                    }
                })
            .setChannelNameResourceId(R.string.media_session_channel_name)
            .setChannelDescriptionResourceId(R.string.media_session_channel_description)
            .build()

        coroutineScope.launch {
            // collectLatest cancels unfinished handling of a state once a newer one arrives; the
            // companion's playerControllerState is updated after the session, and the lambdas in
            // the companion read it.
            PlayerController.stateFlow().collectLatest { playerState ->
                Log.d { "playerState = ${playerState::class.java.simpleName}" }
                mediaSession.updateSessionForState(playerState)
                playerControllerState = playerState

                // Only states with a content identity are stored; a new save cancels any save
                // still pending, so only the latest item reaches dataStore.
                playerState.contentWithAvailability.contentStatus?.contentIdentity?.let {
                    val item = CurrentMediaItem(
                        content = PlayerInitialContent.ByContentIdentity(it),
                        playlist = playerState.relatedContentPlaylist
                    )
                    if (item != currentMediaItem) {
                        currentMediaItem = item

                        saveCurrentMediaItemJob?.cancel()
                        saveCurrentMediaItemJob = coroutineScope.launch {
                            dataStore.updateData {
                                Log.d { "Update datastore for related content playlist" }
                                item
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every client gets the same root with no extras, whatever its package or uid.
     */
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot? = BrowserRoot(BROWSER_ID, null)

    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        // The root always has an empty child list.
        result.sendResult(ArrayList())
    }

    override fun onDestroy() {
        Log.d { "[np] Destroy player media service v2 $this" }

        isForegroundService = false
        try {
            // Cancelling first stops state collection before the base service is torn down; errors
            // from either step are only logged.
            coroutineScope.cancel()
            super.onDestroy()
        } catch (e: Throwable) {
            Log.e(e) { "[np] Destroy player media service err: $e" }
        }
    }

    /**
     * An ongoing notification while not yet in the foreground starts the foreground with the media
     * playback type and then starts the service itself; a non-ongoing notification while in the
     * foreground detaches it and leaves the notification shown. Any failure is logged and clears
     * the player content.
     */
    private fun startForegroundIfNeed(
        notificationId: Int,
        notification: Notification,
        ongoing: Boolean
    ) {
        runCatching {
            if (ongoing && !isForegroundService) {
                Log.d { "[np] Starting foreground media service" }
                ServiceCompat.startForeground(
                    this,
                    notificationId,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                )
                isForegroundService = true
                ContextCompat.startForegroundService(
                    applicationContext,
                    Intent(applicationContext, PlayerMediaService::class.java)
                )
            } else if (!ongoing && isForegroundService) {
                Log.d { "[np] Stop foreground media service" }
                ServiceCompat.stopForeground(
                    this,
                    ServiceCompat.STOP_FOREGROUND_DETACH
                )
                isForegroundService = false
            }
        }.onFailure {
            Log.e(it) { "startForegroundIfNeed" }
            PlayerController.setContent(null)
        }
    }

    private fun restoreContentAndPlay() {
        // A restore already running makes this call do nothing.
        if (restoringCurrentMediaItemJob?.isActive != true) {
            restoringCurrentMediaItemJob = coroutineScope.launch {
                // A failed read is treated as no stored item; currentMediaItem is set even to
                // null, so the state that follows the restore is compared against what was
                // restored.
                val item = runCatching { dataStore.data.first() }.getOrNull()
                currentMediaItem = item
                item ?: return@launch

                // Content is set before the playlist.
                PlayerController.setContent(item.content)
                PlayerController.setPlaylist(item.playlist)
            }
        }
    }

    companion object {
        private const val BROWSER_ID = "RootId"
        private const val SESSION_NOTIFICATION_CHANNEL_ID = "media_session_channel_id"

        /**
         * Shared by every service instance; the stop command calls stop only while the player is
         * not Idle, and focus loss pauses for any state except live Playback.
         */
        private val mediaSession = MediaSessionWrapper(
            PlayerController.volumeHelper,
            PlayerController::seekTo,
            PlayerController::switchToNextContent,
            PlayerController::switchToPreviousContent,
            PlayerController::pause,
            {
                if (playerControllerState !is PlayerControllerState.Idle) {
                    PlayerController.stop()
                }
            },
            {
                val content = (playerControllerState as? PlayerControllerState.Playback)
                    ?.playback?.progress as? PlayerProgress.Live
                content == null
            }
        )

        /**
         * A stub until the first state is collected; read by the play handler and by the lambdas
         * above.
         */
        private var playerControllerState: PlayerControllerState =
            PlayerControllerState.stub()

        /**
         * Returns null when the session could not be created, since there would be no token to
         * connect to.
         */
        fun createConnection(context: Context): PlayerMediaServiceConnection? {
            return if (mediaSession.getSessionToken() != null) {
                PlayerMediaServiceConnection(
                    context,
                    ComponentName(context, PlayerMediaService::class.java)
                )
            } else {
                null
            }
        }
    }
}
