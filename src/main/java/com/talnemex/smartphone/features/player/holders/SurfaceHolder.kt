/*
 * Sizes a video SurfaceView inside its ConstraintLayout container according to the chosen scale
 * type. The container size arrives from a layout listener, while video size, scale state and the
 * picture-in-picture flag arrive through update; a change in any of them makes updateScaleInternal
 * recompute and reapply the surface's constraints. Surface lifecycle events are forwarded to
 * SurfaceCallbacks.
 */
package com.talnemex.smartphone.features.player.holders

import android.view.SurfaceView
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.talnemex.common.player.states.PlayerScaleState
import com.talnemex.coroutineplayer.core.SurfaceCallbacks
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.eventbasedplayer.state.PlayerScaleType
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.kotlin.extensions.constraint.from
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapter
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract

class SurfaceHolder(
    private val surfaceContainer: ConstraintLayout,
    private val surface: SurfaceView,
    private val callbacks: SurfaceCallbacks
) {

    /**
     * Snapshot of the container's starting constraints; FIT_XY and PiP use it as is, and every
     * scaled set copies from it so sizes never compound.
     */
    private val constraintScaleNone: ConstraintSet = ConstraintSet().from(surfaceContainer)

    private val surfaceCallback = object : android.view.SurfaceHolder.Callback {
        override fun surfaceCreated(holder: android.view.SurfaceHolder) {
            surfaceCreated = true
            callbacks.onSurfaceCreated(surfaceAdapter)
        }

        override fun surfaceChanged(holder: android.view.SurfaceHolder, format: Int, width: Int, height: Int) {
            surfaceSize = Size(width, height)
        }

        override fun surfaceDestroyed(holder: android.view.SurfaceHolder) {
            callbacks.onSurfaceDestroyed()
            surfaceSize = null
            surfaceCreated = false
        }
    }

    /**
     * Declared after surfaceCallback so that object already exists when passed here; the callback
     * reads this field only once the surface is created.
     */
    private val surfaceAdapter: SurfaceAdapterAbstract = SurfaceAdapter.init(surface, surfaceCallback)

    private var surfaceCreated: Boolean = false

    private var parentSize: Size? = null
    private var videoSize: Size? = null
    private var scaleState: PlayerScaleState? = null
    private var surfaceSize: Size? = null
    private var isPip = false

    init {
        surfaceContainer.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            val newSize = Size(right - left, bottom - top)
            // Layout passes often repeat the same bounds, so only a real size change notifies
            // callbacks and rescales.
            if (parentSize != newSize) {
                parentSize = newSize
                callbacks.onAvailablePlayerOutputSizeChanged(newSize)
                updateScaleInternal()
            }
        }
    }

    fun update(
        playbackState: PlaybackState?,
        scaleState: PlayerScaleState?,
        isAudioOnly: Boolean,
        isPip: Boolean
    ) {
        // A null playback state or null tracks info counts as no active video, the same as
        // audio-only tracks.
        val videoIsActive = playbackState?.tracksInfo?.isAudioOnlyActive == false
        val surfaceShown = surfaceContainer.visibility == View.VISIBLE
        // Audio-only mode removes the container from layout; otherwise it is just hidden, keeping
        // its size, and visibility is written only when it differs.
        if (isAudioOnly) {
            surfaceContainer.visibility = View.GONE
        } else if (videoIsActive != surfaceShown) {
            surfaceContainer.visibility = if (videoIsActive) View.VISIBLE else View.INVISIBLE
        }

        if (playbackState != null && scaleState != null) {
            updatePlaybackInfo(playbackState, scaleState, isPip)
        }
    }

    private fun updatePlaybackInfo(
        playbackState: PlaybackState,
        scaleState: PlayerScaleState,
        isPip: Boolean
    ) {
        if (this.scaleState != scaleState || this.videoSize != playbackState.videoSize || this.isPip != isPip) {
            this.scaleState = scaleState
            this.videoSize = playbackState.videoSize
            this.isPip = isPip

            updateScaleInternal()
        }
    }

    private fun updateScaleInternal() {
        // Nothing is applied until scale state, video size and container size are all known;
        // whichever of these arrives last triggers the first layout.
        val scaleState = scaleState ?: return
        val videoSize = videoSize ?: return
        val parentSize = parentSize ?: return
        val constraints = if (
            scaleState.currentScaleType == PlayerScaleType.FIT_XY ||
            isPip
        ) {
            constraintScaleNone
        } else {
            val videoScale = videoSize.width.toFloat() / videoSize.height
            val parentScale = parentSize.width.toFloat() / parentSize.height
            // Example: a 1920x1080 video (ratio about 1.78) in a 1080x1920 container (0.56) gives
            // parentScale < videoScale; other scale types then fit the width, 1080x607, while
            // CENTER_CROP matches the height, 3413x1920, overflowing so the edges are cropped.
            val doAdjustWidth = parentScale < videoScale == (scaleState.currentScaleType != PlayerScaleType.CENTER_CROP)
            val (newWidth, newHeight) = if (doAdjustWidth) {
                val newWidth = parentSize.width
                val newHeight = (newWidth / videoScale).toInt()
                newWidth to newHeight
            } else {
                val newHeight = parentSize.height
                val newWidth = (newHeight * videoScale).toInt()
                newWidth to newHeight
            }
            ConstraintSet().from(constraintScaleNone).apply {
                constrainWidth(surface.id, newWidth)
                constrainHeight(surface.id, newHeight)
            }
        }

        constraints.applyToWithoutCustom(surfaceContainer)

        // Request a layout of the surface on the next frame so the new constraints take effect
        surface.post { surface.requestLayout() }
    }
}
