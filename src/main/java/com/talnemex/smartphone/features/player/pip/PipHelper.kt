/*
 * Decides what happens to the player when the user leaves the activity: minimize the app, enter
 * picture-in-picture, or close the player. The activity passes in the latest overlay state and
 * audio flag through updatePlaybackState. onUserLeaveHint, or a direct call to
 * enterPictureInPictureModeIfNeed, then acts on that cached state. Mode changes reported by the
 * system are mirrored into a state flow for observers. Instances are created only on devices that
 * support picture-in-picture.
 */
package com.talnemex.smartphone.features.player.pip

import android.app.AppOpsManager
import android.app.PictureInPictureParams
import android.content.Context
import android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE
import android.os.Build
import android.os.Process
import android.util.Rational

import androidx.fragment.app.FragmentActivity

import com.talnemex.common.TvApplication
import com.talnemex.common.player.session.BackgroundPlayingPreference
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.smartphone.features.player.state.PlayerOverlayScreenState
import com.talnemex.smartphone.features.player.state.PlayerScreenStatus
import com.talnemex.utils.Log

import kotlinx.coroutines.flow.MutableStateFlow

class PipHelper private constructor(
    private val activity: FragmentActivity,
    private val onClosePlayer: () -> Unit
) {

    /**
     * Starts false and changes only through onPictureInPictureModeChanged.
     */
    val isInPictureInPictureStateFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private var playerState: PlayerOverlayScreenState? = null

    private var isAudio: Boolean = false

    /** Set by MainActivity: true while the player holds content, the only time PiP is offered. */
    var isPipSupported: Boolean = false

    /**
     * enterPictureInPictureModeIfNeed reads this cache. Until it is first called the state is
     * null, and leaving the activity then closes the player.
     */
    fun updatePlaybackState(playerState: PlayerOverlayScreenState, isAudio: Boolean) {
        this.playerState = playerState
        this.isAudio = isAudio
    }

    fun onUserLeaveHint() {
        // Acts only when background playing is enabled and no advertisement is showing.
        if (BackgroundPlayingPreference.value) {
            if (playerState?.controllerState !is PlayerControllerState.Advertising) {
                enterPictureInPictureModeIfNeed()
            }
        }
    }

    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        isInPictureInPictureStateFlow.value = isInPictureInPictureMode
    }

    fun enterPictureInPictureModeIfNeed() {
        val playerState = playerState
        val controller = playerState?.controllerState
        val playback = ((controller as? PlayerControllerState.Playback)?.playback)
        val playerType = (controller as? PlayerControllerState.Playback)?.playerType
        val screenStatus = playerState?.screenStatus

        // Without a Playback controller that carries playback data, the player is closed instead.
        if (playback != null) {
            val isAudioOnlySelected = playback.tracksInfo?.isAudioOnlySelected == true
            // Audio-only tracks, audio content or Chromecast playback minimize the app instead of
            // opening a window.
            if (isAudioOnlySelected || isAudio || playerType == PlayerControllerState.PlayerType.Chromecast) {
                TvApplication.minimizeApplication()
            } else if (playback.progress != null && screenStatus != PlayerScreenStatus.HIDDEN && isPipSupported && isPipSupportedOnDevice(activity)) {
                // A missing or non-positive size falls back on that side only. For example, width
                // 0 with height 720 gives 16/720, about 0.02, which the range check turns into
                // 16:9.
                val width = playback.videoSize.width?.takeIf { it > 0 } ?: 16
                val height = playback.videoSize.height?.takeIf { it > 0 } ?: 9
                try {
                    // Aspect ratios outside the range accepted by the system fall back to 16:9
                    val aspectRatio = (width / height.toDouble()).let {
                        // For example, 1920x1080 gives about 1.78, which is in range, so the video
                        // keeps its own ratio.
                        if (it in 0.41841004184100417..2.39) {
                            Rational(width, height)
                        } else {
                            Rational(16, 9)
                        }
                    }

                    activity.enterPictureInPictureMode(
                        PictureInPictureParams.Builder()
                            .setAspectRatio(aspectRatio)
                            .build()
                    )
                } catch (throwable: Throwable) {
                    // A failure to enter the mode is logged and not rethrown.
                    Log.e(this, "pip: $throwable")
                }
            }
        } else {
            onClosePlayer()
        }
    }

    /**
     * Only MODE_ALLOWED counts as granted; any other returned mode gives false.
     */
    fun hasPermission(): Boolean {
        val appOpsManager = activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOpsManager.noteOpNoThrow(
            AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
            Process.myUid(),
            activity.packageName
        )

        return mode == AppOpsManager.MODE_ALLOWED
    }

    companion object {
        fun createIfSupported(
            activity: FragmentActivity,
            onClosePip: () -> Unit
        ): PipHelper? {
            // Returns null on devices without support, so callers must handle a missing helper.
            return if (isPipSupportedOnDevice(activity)) {
                PipHelper(
                    activity = activity,
                    onClosePlayer = onClosePip
                )
            } else null
        }

        /**
         * Requires Android 8.0 (API 26) or newer plus the system picture-in-picture feature.
         */
        fun isPipSupportedOnDevice(context: Context): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    context.packageManager.hasSystemFeature(FEATURE_PICTURE_IN_PICTURE)
        }
    }
}
