package com.talnemex.smartphone.features.player.holders

import android.annotation.SuppressLint
import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.smartphone.databinding.ScreenPlayerBinding
import com.talnemex.smartphone.features.player.state.ControlsUiModeState
import com.talnemex.smartphone.features.player.state.PlayerScreenStatus
import kotlin.math.abs

/**
 * Turns touches on the player into gesture events and hides the system bars while the expanded
 * player is in full screen with its controls hidden. Outside full screen a vertical drag moves
 * the related content instead.
 */
@SuppressLint("ClickableViewAccessibility")
class SystemUiVisibilityHolder(
    private val activity: Activity,
    private val binding: ScreenPlayerBinding,
    private val onUiEvent: (PlayerUiEvent) -> Unit,
    private val emulateDrag: (MotionEvent, MotionEvent) -> Boolean,
    private val finishDrag: () -> Unit,
) {
    private var isFullscreen = false
    private val insetsController = WindowCompat.getInsetsController(activity.window, activity.window.decorView)

    private val detector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onUiEvent(PlayerUiEvent.GestureEvent.SingleTap)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            onUiEvent(PlayerUiEvent.GestureEvent.DoubleTap(isLeftSide(e), e.x, e.y))
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (abs(velocityX) <= abs(velocityY)) return false
            onUiEvent(PlayerUiEvent.GestureEvent.HorizontalFling(velocityX > 0))
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (e1 == null || abs(distanceY) < abs(distanceX)) return false
            if (!isFullscreen) return emulateDrag(e1, e2)
            // Dragging up by the whole height of the player raises the value by 100%.
            onUiEvent(PlayerUiEvent.GestureEvent.VerticalScroll(isLeftSide(e1), distanceY / binding.root.height))
            return true
        }
    })

    init {
        binding.touchHandlingOverlay.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> onUiEvent(PlayerUiEvent.GestureEvent.UserInteractingWithUiStatus(true))
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    finishDrag()
                    onUiEvent(PlayerUiEvent.GestureEvent.UserInteractingWithUiStatus(false))
                }
            }
            detector.onTouchEvent(event)
        }
    }

    private fun isLeftSide(e: MotionEvent) = e.x < binding.root.width / 2f

    fun setFullscreen(isFullscreen: Boolean) {
        this.isFullscreen = isFullscreen
    }

    @Suppress("UNUSED_PARAMETER")
    fun update(
        controllerState: PlayerControllerState,
        controlsState: ControlsUiModeState,
        screenStatus: PlayerScreenStatus,
        contentIdentity: ContentIdentity?
    ) {
        val hideBars = isFullscreen && screenStatus == PlayerScreenStatus.EXPANDED &&
            controlsState is ControlsUiModeState.Hidden
        if (hideBars) {
            insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            insetsController.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            insetsController.show(WindowInsetsCompat.Type.systemBars())
        }
    }
}
