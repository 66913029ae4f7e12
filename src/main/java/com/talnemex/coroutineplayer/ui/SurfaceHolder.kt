/*
 * Shows a SurfaceView inside a ConstraintLayout and sizes it from the playback state and the
 * chosen scale type. Surface lifecycle events go to the callbacks, and changes in container size
 * are reported as the available output size. update() sets the container's visibility and passes a
 * changed scale, video size or PiP flag on to updateScaleInternal. That method needs the scale
 * state, video size and container size before it picks constraints: for FIT_XY or PiP it uses the
 * layout captured at construction, and otherwise it gives the surface a fixed width and height
 * that fit the video aspect ratio.
 */
package com.talnemex.coroutineplayer.ui

import android.view.SurfaceView
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.talnemex.coroutineplayer.core.SurfaceCallbacks
import com.talnemex.coroutineplayer.scale.PlayerScaleState
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.eventbasedplayer.state.PlayerScaleType
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.kotlin.extensions.constraint.from
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapter
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract

internal class SurfaceHolder(
    private val surfaceContainer: ConstraintLayout,
    private val surface: SurfaceView,
    private val callbacks: SurfaceCallbacks
) {
    private val surfaceAdapter: SurfaceAdapterAbstract

    /**
     * This snapshot of the container's constraints is taken once. It is used as-is for FIT_XY and
     * PiP, and as the base of every scaled set, so each scaled set starts from the original layout
     * and not from the previous scaled one.
     */
    private val constraintScaleNone = ConstraintSet().from(surfaceContainer)

    private var surfaceCreated = false
    private var parentSize: Size? = null
    private var surfaceSize: Size? = null

    private var scaleState: PlayerScaleState? = null
    private var videoSize: Size? = null
    private var isPip: Boolean = false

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

    init {
        surfaceAdapter = SurfaceAdapter.init(surface, surfaceCallback)
        surfaceContainer.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            Size(right - left, bottom - top).let {
                // The listener runs on every layout pass. A size is reported and scaling is redone
                // only when it differs from the last size seen.
                if (parentSize != it) {
                    parentSize = it
                    callbacks.onAvailablePlayerOutputSizeChanged(it)
                    updateScaleInternal()
                }
            }
        }
    }

    fun update(
        state: PlaybackState?,
        scaleState: PlayerScaleState?,
        isHidden: Boolean,
        isPip: Boolean
    ) {
        // This is true only when tracksInfo exists and says audio-only is not active, so a null
        // state or null tracksInfo leaves the surface INVISIBLE. Hidden takes priority and uses
        // GONE. Visibility is written only when the shown/not-shown status actually differs.
        val isNeedShow = state?.tracksInfo?.isAudioOnlyActive == false
        if (isHidden) {
            surfaceContainer.visibility = View.GONE
        } else if ((surfaceContainer.visibility == View.VISIBLE) != isNeedShow) {
            surfaceContainer.visibility = if (isNeedShow) View.VISIBLE else View.INVISIBLE
        }
        if (state != null && scaleState != null) {
            updatePlaybackInfo(state, scaleState, isPip)
        }
    }

    private fun updatePlaybackInfo(
        playbackState: PlaybackState,
        scaleState: PlayerScaleState,
        isPip: Boolean
    ) {
        // PlayerScaleState is a data class, so this compares by value. Constraints are rebuilt
        // only when the scale, the video size or the PiP flag changed.
        if (this.scaleState != scaleState
            || videoSize != playbackState.videoSize
            || this.isPip != isPip
        ) {
            this.scaleState = scaleState
            videoSize = playbackState.videoSize
            this.isPip = isPip
            updateScaleInternal()
        }
    }

    private fun updateScaleInternal() {
        // Until all three values are known this returns early; the layout listener calls it again
        // once the container size arrives.
        val scaleState = scaleState ?: return
        val currentVideoSize = videoSize ?: return
        val currentParentSize = parentSize ?: return

        val constraintSet = if ((scaleState.currentScaleType == PlayerScaleType.FIT_XY) || isPip) {
            constraintScaleNone
        } else {
            val videoAspectRatio: Float = currentVideoSize.width.toFloat() / currentVideoSize.height
            val parentAspectRatio: Float = currentParentSize.width.toFloat() / currentParentSize.height

            // For example, a parent of 1080x1920 (0.5625) with a 1920x1080 video (1.778) under
            // CENTER_INSIDE scales by width: the surface is 1080 wide and 607 high. Under
            // CENTER_CROP it scales by height instead: 1920 high and 3413 wide, which is larger
            // than the container.
            val isWidthScale = if (scaleState.currentScaleType == PlayerScaleType.CENTER_CROP) {
                !(parentAspectRatio < videoAspectRatio)
            } else {
                parentAspectRatio < videoAspectRatio
            }

            val scaledSize = if (isWidthScale) {
                val width = currentParentSize.width
                val height = (width / videoAspectRatio).toInt()
                width to height
            } else {
                val height = currentParentSize.height
                val width = (height * videoAspectRatio).toInt()
                width to height
            }

            ConstraintSet().from(constraintScaleNone).apply {
                constrainWidth(surface.id, scaledSize.first)
                constrainHeight(surface.id, scaledSize.second)
            }
        }
        constraintSet.applyToWithoutCustom(surfaceContainer)
        // The layout request is posted so that it runs after the current pass, because this method
        // can be reached from inside the container's layout listener.
        surface.post { surface.requestLayout() }
    }
}
