/*
 * Posts a media-style notification for a media session and keeps it current as the session
 * changes. A MediaControllerCompat callback reacts to every metadata or playback-state change by
 * calling startOrUpdateNotification. That method checks the channel is enabled and asks
 * createNotification to build or reuse a NotificationCompat.Builder. It then posts the result and
 * tells the listener, or cancels the notification when no builder comes back. getActions picks the
 * buttons from the playback state's enabled action bits, and getActionIndicesForCompactView
 * chooses up to three of them for the collapsed view. A per-instance broadcast receiver handles
 * the close button and swipe-dismiss, and a coroutine loads the large icon with Glide and then
 * triggers another update.
 */
package com.talnemex.common.player.session.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.PlaybackStateCompat.ACTION_FAST_FORWARD
import android.support.v4.media.session.PlaybackStateCompat.ACTION_PAUSE
import android.support.v4.media.session.PlaybackStateCompat.ACTION_PLAY
import android.support.v4.media.session.PlaybackStateCompat.ACTION_REWIND
import android.support.v4.media.session.PlaybackStateCompat.ACTION_SKIP_TO_NEXT
import android.support.v4.media.session.PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
import android.support.v4.media.session.PlaybackStateCompat.ACTION_STOP
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talnemex.common.R
import com.talnemex.common.utils.isRooted
import com.talnemex.kotlin.extensions.coroutine.getStubExceptionHandler
import com.talnemex.libcommonutils.notifications.NotificationsHelper
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Instances come only from Builder because the constructor is protected. The icon resource ids are
 * fixed once init bakes them into the playbackActions map.
 */
@Suppress("ComplexMethod", "TooManyFunctions", "LongParameterList")
open class MediaSessionNotificationManager protected constructor(
    context: Context,
    mediaToken: MediaSessionCompat.Token,
    private val channelId: String,
    private val notificationId: Int,
    private val notificationListener: NotificationListener?,
    smallIconResourceId: Int,
    playActionIconResourceId: Int,
    pauseActionIconResourceId: Int,
    stopActionIconResourceId: Int,
    rewindActionIconResourceId: Int,
    fastForwardActionIconResourceId: Int,
    previousActionIconResourceId: Int,
    nextActionIconResourceId: Int,
    groupKey: String?
) {

    /**
     * Listener for posted and cancelled notifications.
     */
    interface NotificationListener {
        /**
         * Called when notification is posted.
         *
         * @param notificationId The id with which the notification has been posted.
         * @param notification   The [Notification] which has been posted.
         * @param ongoing        Whether the notification is ongoing.
         */
        fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean)

        /**
         * Called when notification is cancelled.
         *
         * @param notificationId  The id of the notification which been cancelled.
         * @param dismissedByUser Whether the notification was cancelled by the user.
         */
        fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean)
    }

    /**
     * This class create notification builder [MediaSessionNotificationManager] instance.
     */
    class Builder(
        private val context: Context,
        private val notificationId: Int,
        private val channelId: String,
        private val mediaToken: MediaSessionCompat.Token
    ) {
        /**
         * Zero means build creates no channel, so a channel with channelId must then be set up
         * elsewhere.
         */
        private var channelNameResourceId: Int = 0
        /**
         * Resolved together with the name in build, so it must hold a valid string resource
         * whenever a channel name is set.
         */
        private var channelDescriptionResourceId: Int = 0
        /**
         * No setter exists here, so every channel created by build gets this low importance.
         */
        private var channelImportance: Int = NotificationManager.IMPORTANCE_LOW
        private var notificationListener: NotificationListener? = null

        /**
         * When context.isRooted is true, the platform play drawable is used as the small icon
         * instead of the app's push icon.
         */
        private var smallIconResourceId: Int =
            if (context.isRooted) android.R.drawable.ic_media_play else R.drawable.push_notification_icon
        /**
         * None of the action icon ids has a setter here, so built instances always use these
         * drawables.
         */
        private var rewindActionIconResourceId: Int = R.drawable.ic_media_notification_rewind
        private var playActionIconResourceId: Int = R.drawable.ic_media_notification_play
        private var pauseActionIconResourceId: Int = R.drawable.ic_media_notification_pause
        private var stopActionIconResourceId: Int = R.drawable.ic_media_notification_stop
        private var fastForwardActionIconResourceId: Int = R.drawable.ic_media_notification_fastforward
        private var previousActionIconResourceId: Int = R.drawable.ic_media_notification_previous
        private var nextActionIconResourceId: Int = R.drawable.ic_media_notification_next
        /**
         * Never set by this builder, so notifications from build carry no group.
         */
        private var groupKey: String? = null

        /**
         * Each setter returns this builder so calls can be chained before build.
         */
        fun setChannelNameResourceId(channelNameResourceId: Int): Builder {
            this.channelNameResourceId = channelNameResourceId
            return this
        }

        fun setChannelDescriptionResourceId(channelDescriptionResourceId: Int): Builder {
            this.channelDescriptionResourceId = channelDescriptionResourceId
            return this
        }

        /**
         * A null listener means posts and cancellations are simply not reported.
         */
        fun setNotificationListener(notificationListener: NotificationListener?): Builder {
            this.notificationListener = notificationListener
            return this
        }

        /**
         * Builds a [MediaSessionNotificationManager] instance. Creates the notification channel
         * first if a channel name has been set.
         */
        fun build(): MediaSessionNotificationManager {
            // The channel is created before the manager exists, so the first post already has a
            // channel to target.
            if (channelNameResourceId != 0) {
                NotificationsHelper.createNotificationChannel(
                    context,
                    channelId,
                    context.getString(channelNameResourceId),
                    context.getString(channelDescriptionResourceId),
                    channelImportance
                )
            }
            // Hands the accumulated builder state to the protected constructor, whose init starts
            // listening to the session at once.
            return MediaSessionNotificationManager(
                context,
                mediaToken,
                channelId,
                notificationId,
                notificationListener,
                smallIconResourceId,
                playActionIconResourceId,
                pauseActionIconResourceId,
                stopActionIconResourceId,
                rewindActionIconResourceId,
                fastForwardActionIconResourceId,
                previousActionIconResourceId,
                nextActionIconResourceId,
                groupKey
            )
        }
    }

    /**
     * Declared inner so it can read its owner's isNotificationStarted and instanceId.
     */
    inner class DismissNotificationBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Every instance registers for the same action string, so the extra picks the
            // instance. With instances 0 and 1 both shown, a broadcast carrying 1 stops only the
            // second. The default -1 never matches, because ids start at 0.
            if (isNotificationStarted && intent.getIntExtra(EXTRA_INSTANCE_ID, -1) == instanceId) {
                // Passing true reports the cancel as user-initiated; it comes from the close
                // action or the delete intent on swipe.
                stopNotification(true)
            }
        }
    }

    /**
     * Holds the application context rather than the caller's, so a passed Activity is not
     * retained.
     */
    private val context: Context
    /**
     * No dispatcher is given, so launched icon loads start on Dispatchers.Default, and the stub
     * handler receives uncaught failures.
     */
    private val coroutineScope = CoroutineScope(getStubExceptionHandler())
    private val notificationManager: NotificationManagerCompat
    private val groupKey: String?
    private var smallIconResourceId = 0
    private var playActionIconResourceId = 0
    private var pauseActionIconResourceId = 0
    private var stopActionIconResourceId = 0
    private var rewindActionIconResourceId = 0
    private var fastForwardActionIconResourceId = 0
    private var previousActionIconResourceId = 0
    private var nextActionIconResourceId = 0
    /**
     * Keyed by PlaybackStateCompat action bit; getActions yields these keys, and
     * createNotification maps them to buttons.
     */
    private val playbackActions: Map<Long, NotificationCompat.Action>
    private val intentFilter: IntentFilter
    private val dismissNotificationBroadcastReceiver = DismissNotificationBroadcastReceiver()
    /**
     * True from the first successful post until stopNotification. It guards receiver registration
     * and gates the dismiss receiver.
     */
    private var isNotificationStarted = false
    private var mediaController: MediaControllerCompat
    /**
     * The action list last put on the builder. createNotification compares against it to decide
     * whether to recreate the builder.
     */
    private var builderActions: List<NotificationCompat.Action>? = null
    /**
     * Reused across updates while the action list is unchanged; set to null when no notification
     * can be built.
     */
    private var builder: NotificationCompat.Builder? = null
    private val dismissPendingIntent: PendingIntent
    /**
     * These flags are read by getActions and getActionIndicesForCompactView and are assigned only
     * in init.
     */
    private var usePreviousAction = false
    private var useNextAction = false
    private var usePreviousActionInCompactView = false
    private var useNextActionInCompactView = false
    private var useRewindAction = false
    private var useFastForwardAction = false
    private var useRewindActionInCompactView = false
    private var useFastForwardActionInCompactView = false
    private var badgeIconType = 0
    private var colorized: Boolean = false
    private var largeIcon: Bitmap? = null
    /**
     * The URI whose bitmap is loaded or loading. A new load starts only when the metadata URI
     * differs from it.
     */
    private var currentIconUri: Uri? = null
    private var color = 0
    private var defaults = 0
    private var visibility = NotificationCompat.VISIBILITY_PRIVATE
    private var priority = NotificationCompat.PRIORITY_LOW
    /**
     * Unique within the process, taken from the shared companion counter. It serves as both the
     * PendingIntent request code and the dismiss extra.
     */
    private var instanceId = 0
    /**
     * The running icon load, cancelled when a newer URI replaces it.
     */
    private var loadingIconJob: Job? = null

    init {
        this.context = context.applicationContext
        // Built from the passed context; NotificationManagerCompat.from resolves the system
        // service from it.
        notificationManager = NotificationManagerCompat.from(context)
        this.smallIconResourceId = smallIconResourceId
        this.playActionIconResourceId = playActionIconResourceId
        this.pauseActionIconResourceId = pauseActionIconResourceId
        this.stopActionIconResourceId = stopActionIconResourceId
        this.rewindActionIconResourceId = rewindActionIconResourceId
        this.fastForwardActionIconResourceId = fastForwardActionIconResourceId
        this.previousActionIconResourceId = previousActionIconResourceId
        this.nextActionIconResourceId = nextActionIconResourceId
        this.groupKey = groupKey
        // Built once here with the icon ids above, so every update reuses the same Action objects.
        playbackActions = createPlaybackActions(
            context,
            this.playActionIconResourceId,
            this.pauseActionIconResourceId,
            this.stopActionIconResourceId,
            this.rewindActionIconResourceId,
            this.fastForwardActionIconResourceId,
            this.previousActionIconResourceId,
            this.nextActionIconResourceId
        )
        intentFilter = IntentFilter(ACTION_DISMISS)
        // Post-increment: the first instance gets 0, the next gets 1, and so on.
        instanceId = instanceIdCounter++
        mediaController = MediaControllerCompat(context, mediaToken).also {
            // The controller callback is what keeps the notification live; nothing is posted until
            // the session reports a change.
            it.registerCallback(object : MediaControllerCompat.Callback() {
                override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                    super.onMetadataChanged(metadata)
                    // Title, subtitle, icon URI and session token all come from metadata, so each
                    // change rebuilds the notification.
                    startOrUpdateNotification()
                }

                override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                    super.onPlaybackStateChanged(state)
                    // Playback state decides the buttons, the ongoing flag and whether any
                    // notification exists, so each change rebuilds it.
                    startOrUpdateNotification()
                }
            })
        }
        // Because both compact-view skip flags are true, getActionIndicesForCompactView tries
        // previous/next before rewind/fast-forward for the outer compact slots.
        usePreviousAction = true
        useNextAction = true
        usePreviousActionInCompactView = true
        useNextActionInCompactView = true
        useRewindAction = true
        useFastForwardAction = true
        badgeIconType = NotificationCompat.BADGE_ICON_SMALL
        colorized = true
        // Public visibility shows the full media content on the lock screen.
        visibility = NotificationCompat.VISIBILITY_PUBLIC
        priority = NotificationCompat.PRIORITY_LOW

        // setPackage limits the dismiss broadcast to this app's receivers.
        val intent = Intent(ACTION_DISMISS).setPackage(context.packageName)
        intent.putExtra(EXTRA_INSTANCE_ID, instanceId)
        // FLAG_IMMUTABLE is only available from API 23. FLAG_UPDATE_CURRENT makes an existing
        // matching PendingIntent take the new extras.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // Using instanceId as request code keeps each instance's PendingIntent distinct. Intents
        // differing only in extras would otherwise resolve to one shared PendingIntent.
        dismissPendingIntent = PendingIntent.getBroadcast(context, instanceId, intent, flags)
    }

    /**
     * Ongoing only while buffering or playing, so a paused notification can be swiped away. A null
     * playback state gives false.
     */
    private fun getOngoing(mediaController: MediaControllerCompat): Boolean {
        val playbackState = mediaController.playbackState
        return playbackState?.let { it.state == PlaybackStateCompat.STATE_BUFFERING || it.state == PlaybackStateCompat.STATE_PLAYING } == true
    }

    /**
     * On API 26+ the channel's own importance decides. A missing channel yields null, which
     * differs from IMPORTANCE_NONE and so counts as enabled. Older versions use the app-wide
     * notification switch.
     */
    private fun isNotificationChannelEnabled(channelId: String): Boolean {
        return if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.getNotificationChannel(channelId)?.importance != NotificationManager.IMPORTANCE_NONE
        } else {
            notificationManager.areNotificationsEnabled()
        }
    }

    /**
     * Returns null when there is no playback state or it is STATE_NONE, which
     * startOrUpdateNotification turns into a cancel. Otherwise it returns the same or a new
     * builder filled with style, buttons and content.
     */
    protected fun createNotification(
        mediaController: MediaControllerCompat,
        builder: NotificationCompat.Builder?,
        ongoing: Boolean
    ): NotificationCompat.Builder? {
        // Shadows the parameter so a fresh builder can replace it when the actions change.
        var builder = builder
        // The state name is only computed when a logger is active, so the when block costs nothing
        // otherwise.
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(
                Log.createTag(),
                "media status = ${
                    mediaController.playbackState?.let {
                        when (it.state) {
                            PlaybackStateCompat.STATE_BUFFERING -> "STATE_BUFFERING"
                            PlaybackStateCompat.STATE_PAUSED -> "STATE_PAUSED"
                            PlaybackStateCompat.STATE_PLAYING -> "STATE_PLAYING"
                            PlaybackStateCompat.STATE_FAST_FORWARDING -> "STATE_FAST_FORWARDING"
                            PlaybackStateCompat.STATE_REWINDING -> "STATE_REWINDING"
                            PlaybackStateCompat.STATE_STOPPED -> "STATE_STOPPED"
                            PlaybackStateCompat.STATE_NONE -> "STATE_NONE"
                            PlaybackStateCompat.STATE_ERROR -> "STATE_ERROR"
                            else -> "UNKNOWN_STATE"
                        }
                    }
                }"
            )
        }
        // Clearing builderActions forces a new builder once playback resumes. It also guarantees
        // getActions below sees a non-null state.
        if (mediaController.playbackState == null || mediaController.playbackState.state == PlaybackStateCompat.STATE_NONE) {
            builderActions = null
            return null
        }
        // The order of this list is preserved into builderActions, so compact indices computed
        // from it also index the builder's buttons.
        val actions = getActions(mediaController)
        // One extra slot for the close action appended after the playback buttons.
        val builderActions: MutableList<NotificationCompat.Action> = ArrayList(actions.size + 1)
        for (i in actions.indices) {
            // Every action getActions can emit has a map entry, so nothing is skipped and
            // positions stay aligned.
            playbackActions[actions[i]]?.let { builderActions.add(it) }
        }
        // Close is always last and absent from actions, so compact-view indices never point at it.
        builderActions.add(
            NotificationCompat.Action(
                R.drawable.ic_close_web_view,
                context.getString(R.string.close),
                dismissPendingIntent
            )
        )
        // The builder is recreated only when the set of actions changes.
        if (builder == null || builderActions != this.builderActions) {
            // Actions are only added when a builder is created, so a changed set needs a new
            // builder. List equality works because the same Action instances from playbackActions
            // are reused.
            builder = NotificationCompat.Builder(context, channelId)
            this.builderActions = builderActions
            for (i in builderActions.indices) {
                builder.addAction(builderActions[i])
            }
        }
        // Set notification.
        val mediaStyle = androidx.media.app.NotificationCompat.MediaStyle()
        // The session token links the notification to the session, for example for system media
        // controls.
        if (mediaController.sessionToken != null) {
            mediaStyle.setMediaSession(mediaController.sessionToken)
        }
        // Indices refer to positions in actions. For actions [previous, pause, next] while
        // playing, this gives [0, 1, 2].
        val actionIndices = getActionIndicesForCompactView(actions, mediaController)
        mediaStyle.setShowActionsInCompactView(*actionIndices)
        // The cancel button is hidden; the explicit close action and the delete intent cover
        // dismissal.
        mediaStyle.setShowCancelButton(false)
        builder.setStyle(mediaStyle)
        // Swiping the notification away sends the same dismiss broadcast as the close button.
        builder.setDeleteIntent(dismissPendingIntent)
        builder.setBadgeIconType(badgeIconType)
            .setOngoing(ongoing)
            .setColor(color)
            .setColorized(colorized)
            .setSmallIcon(smallIconResourceId)
            .setVisibility(visibility)
            .setPriority(priority)
            .setDefaults(defaults)
        // No timestamp or chronometer is shown, since elapsed playback time is not tracked here.
        builder.setShowWhen(false).setUsesChronometer(false)

        // Set up notification content.
        val controllerCompat = mediaController
        // Missing metadata or description yields an empty title rather than a null one.
        val title = controllerCompat.metadata?.description?.title ?: ""
        builder.setContentTitle(title)
        val subtitle = controllerCompat.metadata?.description?.subtitle ?: ""
        builder.setContentText(subtitle)
        // Clears any sub text a reused builder might hold.
        builder.setSubText(null)
        val iconUri = mediaController.metadata?.description?.iconUri
        // A change to a null URI also runs a job, which sets largeIcon to null and removes the old
        // artwork.
        if (currentIconUri != iconUri) {
            currentIconUri = iconUri
            loadingIconJob?.cancel()
            // The loaded bitmap is applied by a later update, not by this build; this build still
            // shows the previous largeIcon.
            loadingIconJob = coroutineScope.launch {
                // Any failure other than cancellation leaves largeIcon null, so the notification
                // shows without artwork.
                largeIcon = try {
                    iconUri?.let { resolveUriAsBitmap(it) }
                } catch (e: CancellationException) {
                    // Rethrown so a cancelled load stops instead of being mistaken for a failed
                    // one that would trigger an update.
                    throw e
                } catch (e: Exception) {
                    null
                }
                // The update runs on the main thread and calls createNotification again. Since
                // currentIconUri now matches, no further load starts and the cycle ends.
                withContext(Dispatchers.Main) {
                    startOrUpdateNotification()
                }
            }
        }
        // May still be the previous item's bitmap while a new one is loading.
        builder.setLargeIcon(largeIcon)
        // Tapping the notification opens whatever activity the session published, if any.
        builder.setContentIntent(mediaController.sessionActivity)
        groupKey?.let { builder.setGroup(it) }
        // Alert only the first time the notification is posted.
        builder.setOnlyAlertOnce(true)
        return builder
    }

    /**
     * Returns an int array with the indices of the buttons that should be shown in compact mode.
     *
     * @param actionNames     The actions returned by [getActions].
     * @param mediaController The media controller to get playback state from.
     * @return An array of ints with the indices of the buttons that should be shown in compact mode.
     */
    protected fun getActionIndicesForCompactView(
        actionNames: List<Long>,
        mediaController: MediaControllerCompat
    ): IntArray {
        // Each lookup yields -1 when that action is absent from actionNames.
        val pauseActionIndex = actionNames.indexOf(ACTION_PAUSE)
        val playActionIndex = actionNames.indexOf(ACTION_PLAY)
        val stopActionIndex = actionNames.indexOf(ACTION_STOP)
        // The left compact slot. Previous takes priority over rewind when its compact flag is set.
        val rewindActionIndex = when {
            usePreviousActionInCompactView -> actionNames.indexOf(ACTION_SKIP_TO_PREVIOUS)
            useRewindActionInCompactView -> actionNames.indexOf(ACTION_REWIND)
            else -> -1
        }
        // The right compact slot. Next takes priority over fast forward in the same way.
        val fastForwardIndex = when {
            useNextActionInCompactView -> actionNames.indexOf(ACTION_SKIP_TO_NEXT)
            useFastForwardActionInCompactView -> actionNames.indexOf(ACTION_FAST_FORWARD)
            else -> -1
        }
        // At most three compact slots: left, centre and right.
        val indices = IntArray(3)
        var index = 0
        // With actions [pause, next] and no previous, this is skipped and the result is [0, 1].
        if (rewindActionIndex != -1) {
            indices[index++] = rewindActionIndex
        }
        val showPauseButton = shouldShowPauseButton(mediaController)
        // The centre slot prefers pause only when shouldShowPauseButton agrees, then falls back to
        // play, then stop.
        if (pauseActionIndex != -1 && showPauseButton) {
            indices[index++] = pauseActionIndex
        } else if (playActionIndex != -1) {
            indices[index++] = playActionIndex
        } else if (stopActionIndex != -1) {
            indices[index++] = stopActionIndex
        }
        if (fastForwardIndex != -1) {
            indices[index++] = fastForwardIndex
        }
        // Trims the unused slots so only filled indices reach setShowActionsInCompactView.
        return indices.copyOf(index)
    }

    /**
     * Returns the actions which should be shown in the notification, based on the current
     * playback state.
     *
     * @param mediaController media controller to get whether actions are enabled from.
     * @return A list of [PlaybackStateCompat] actions to be shown in the notification.
     * @see MediaStyle.setShowActionsInCompactView
     */
    protected fun getActions(mediaController: MediaControllerCompat): List<Long> {
        // Reads playbackState without a null check, so callers must first ensure a state exists,
        // as createNotification does.
        val enableSeekToPrevious = (mediaController.playbackState.actions and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0L
        val enableSeekToNext = (mediaController.playbackState.actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0L
        val enableRewind = (mediaController.playbackState.actions and PlaybackStateCompat.ACTION_REWIND) != 0L
        val enableFastForward = (mediaController.playbackState.actions and PlaybackStateCompat.ACTION_FAST_FORWARD) != 0L
        // The order of additions sets the button order: previous, rewind, then play/pause/stop,
        // then fast forward, then next.
        val stringActions: MutableList<Long> = ArrayList()
        if (usePreviousAction && enableSeekToPrevious) {
            stringActions.add(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
        }
        if (useRewindAction && enableRewind) {
            stringActions.add(PlaybackStateCompat.ACTION_REWIND)
        }
        val playbackState = mediaController.playbackState.state
        // While buffering or playing, the centre button stops playback: pause if supported,
        // otherwise stop.
        if (playbackState == PlaybackStateCompat.STATE_BUFFERING
            || playbackState == PlaybackStateCompat.STATE_PLAYING
        ) {
            if (shouldShowPauseButton(mediaController)) {
                stringActions.add(ACTION_PAUSE)
            } else {
                stringActions.add(ACTION_STOP)
            }
        } else {
            // Play is offered in every other state without checking ACTION_PLAY among the enabled
            // actions.
            stringActions.add(ACTION_PLAY)
        }
        if (useFastForwardAction && enableFastForward) {
            stringActions.add(ACTION_FAST_FORWARD)
        }
        // Skip buttons appear only when both the local flag and the session's enabled bit are set.
        if (useNextAction && enableSeekToNext) {
            stringActions.add(ACTION_SKIP_TO_NEXT)
        }
        return stringActions
    }



    /**
     * Because && binds tighter than ||, this is true when ACTION_PAUSE is enabled in any state, or
     * when ACTION_PLAY_PAUSE is enabled while buffering or playing.
     */
    private fun shouldShowPauseButton(mediaController: MediaControllerCompat): Boolean {
        return mediaController.playbackState.actions and PlaybackStateCompat.ACTION_PAUSE !=
                0L || mediaController.playbackState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L && (mediaController.playbackState.state == PlaybackStateCompat.STATE_BUFFERING || mediaController.playbackState.state == PlaybackStateCompat.STATE_PLAYING)
    }

    /**
     * Called from the controller callback and from the icon coroutine on the main thread. It is
     * the single path that posts or removes the notification.
     */
    internal fun startOrUpdateNotification() {
        val ongoing = getOngoing(mediaController)
        // A disabled channel yields a null builder and so cancels any shown notification.
        builder = if (isNotificationChannelEnabled(channelId)) {
            createNotification(mediaController, builder, ongoing)
        } else {
            null
        }
        // A local copy allows the null check and smart cast on the mutable property.
        val builder = builder
        if (builder == null) {
            stopNotification(false)
        } else {
            val notification = builder.build()
            // The receiver is registered once, on the first post, and stays registered across
            // updates until stopNotification.
            if (!isNotificationStarted) {
                context.registerReceiver(dismissNotificationBroadcastReceiver, intentFilter)
                isNotificationStarted = true
            }
            // Reposting with the same notificationId replaces the shown notification instead of
            // adding another.
            notificationManager.notify(notificationId, notification)
            // Reports ongoing so the listener can, for example, keep a foreground service only
            // while playing.
            notificationListener?.onNotificationPosted(notificationId, notification, ongoing)
        }
    }

    /**
     * Stops the notification.
     *
     * @param dismissedByUser true if the notification has been dismissed by the user.
     */
    private fun stopNotification(dismissedByUser: Boolean) {
        // Stopping twice has no effect. This ensures unregisterReceiver is called only for a
        // registered receiver, since unregistering an unknown one throws.
        if (isNotificationStarted) {
            isNotificationStarted = false
            // Cancels by id, removing whatever was last posted under notificationId.
            notificationManager.cancel(notificationId)
            context.unregisterReceiver(dismissNotificationBroadcastReceiver)
            // Fires only when a shown notification is actually removed, with the cause the caller
            // passed.
            notificationListener?.onNotificationCancelled(notificationId, dismissedByUser)
        }
    }

    /**
     * Runs on the IO dispatcher because Glide's submit().get() blocks until the 144 by 144 bitmap
     * is ready or fails.
     */
    private suspend fun resolveUriAsBitmap(uri: Uri): Bitmap = withContext(Dispatchers.IO) {
        // DiskCacheStrategy.DATA caches the fetched source data, so reloading the same artwork
        // avoids another network fetch.
        Glide.with(context)
            .applyDefaultRequestOptions(RequestOptions().fallback(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.DATA))
            .asBitmap()
            .fallback(R.drawable.placeholder)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .load(uri).submit(144, 144).get()
    }

    companion object {
        private const val ACTION_DISMISS = "DISMISS_ACTION"
        private const val EXTRA_INSTANCE_ID = "INSTANCE_ID"
        /**
         * Shared by all instances and only incremented, so ids are not reused within a process.
         */
        private var instanceIdCounter = 0

        /**
         * Creates a map with predefined actions.
         *
         * @param context  The [Context].
         * @return A map with predefined actions.
         */
        private fun createPlaybackActions(
            context: Context,
            playActionIconResourceId: Int,
            pauseActionIconResourceId: Int,
            stopActionIconResourceId: Int,
            rewindActionIconResourceId: Int,
            fastForwardActionIconResourceId: Int,
            previousActionIconResourceId: Int,
            nextActionIconResourceId: Int
        ): Map<Long, NotificationCompat.Action> {
            // Each entry pairs an icon and label with a MediaButtonReceiver PendingIntent that
            // sends that action to the session as a media button event.
            val actions = HashMap<Long, NotificationCompat.Action>()
            actions[ACTION_PLAY] =
                NotificationCompat.Action(
                    playActionIconResourceId,
                    context.getString(R.string.media_session_play),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(context, ACTION_PLAY)
                )
            actions[ACTION_PAUSE] =
                NotificationCompat.Action(
                    pauseActionIconResourceId,
                    context.getString(R.string.media_session_pause),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(context, ACTION_PAUSE)
                )
            actions[ACTION_STOP] =
                NotificationCompat.Action(
                    stopActionIconResourceId,
                    context.getString(R.string.media_session_stop),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(context, ACTION_STOP)
                )
            actions[ACTION_REWIND] =
                NotificationCompat.Action(
                    rewindActionIconResourceId,
                    context.getString(R.string.media_session_rewind),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(context, ACTION_REWIND)
                )
            actions[ACTION_FAST_FORWARD] =
                NotificationCompat.Action(
                    fastForwardActionIconResourceId,
                    context.getString(R.string.media_session_fastforward),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(context, ACTION_FAST_FORWARD)
                )
            actions[ACTION_SKIP_TO_PREVIOUS] =
                NotificationCompat.Action(
                    previousActionIconResourceId,
                    context.getString(R.string.media_session_previous),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(context, ACTION_SKIP_TO_PREVIOUS)
                )
            actions[ACTION_SKIP_TO_NEXT] =
                NotificationCompat.Action(
                    nextActionIconResourceId,
                    context.getString(R.string.media_session_next),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(context, ACTION_SKIP_TO_NEXT)
                )
            return actions
        }
    }
}
