package com.talnemex.smartphone.features.player

import androidx.core.view.isVisible
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.smartphone.databinding.ScreenPlayerBinding
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Shows on the tapped side how far a double tap moved the playback, with a circle at the tap,
 * for a moment.
 */
class DoubleTapRewindHolder(private val binding: ScreenPlayerBinding) {
    private val hide = Runnable {
        binding.forwardRewindContainer.isVisible = false
        binding.backwardRewindContainer.isVisible = false
        binding.circleClipTapView.isVisible = false
    }

    fun showDoubleTapAnimation(direction: RewindDirection, eventX: Float, eventY: Float, positionDiff: Int) {
        val seconds = TimeUnit.MILLISECONDS.toSeconds(abs(positionDiff.toLong()))
        val forward = direction == RewindDirection.FORWARD
        binding.forwardRewindContainer.isVisible = forward
        binding.backwardRewindContainer.isVisible = !forward
        (if (forward) binding.forwardRewindText else binding.backwardRewindText).text =
            if (forward) "+$seconds" else "-$seconds"
        binding.circleClipTapView.showCircle(eventX, eventY)
        binding.root.removeCallbacks(hide)
        binding.root.postDelayed(hide, HIDE_DELAY_MS)
    }

    private companion object {
        const val HIDE_DELAY_MS = 700L
    }
}
