/*
 * Drives both the poster background gradient and the player volume from a single MotionLayout
 * progress value. Every transition callback passes the current progress to calcAndSetGradient and
 * to the fragment's updatePlayerVolume, so colors and volume stay in step. Two gradient layers
 * share a middle color that moves from dark toward transparent as the progress rises.
 */
package com.talnemex.smartphone.screens.contentDetails

import android.animation.ArgbEvaluator
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentVodContentDetailsBinding

/**
 * Modifies colors of VOD details poster background and the player volume during the motion transition
 */
class GradientTransitionListener(
    binding: FragmentVodContentDetailsBinding,
    private val fragment: VodContentDetailsFragment<*, *>
) : MotionLayout.TransitionListener {
    /**
     * mutate() keeps these color changes from reaching other views that use the same drawable
     * resource. If the background is not a LayerDrawable, the as? casts leave the gradients null
     * and every update does nothing.
     */
    private val layer = binding.gradientBackground.background?.mutate() as? LayerDrawable
    private val firstGradient = layer?.findDrawableByLayerId(R.id.firstLayer) as? GradientDrawable
    private val secondGradient = layer?.findDrawableByLayerId(R.id.secondLayer) as? GradientDrawable
    private val evaluator = ArgbEvaluator()
    private val darkColor = ContextCompat.getColor(fragment.requireContext(), R.color.dark)
    /**
     * A color int of 0 is fully transparent; mid and end both hold the dark color.
     */
    private var start = 0
    private val mid = darkColor
    private val end = mid

    override fun onTransitionStarted(layout: MotionLayout?, startId: Int, endId: Int) {
        // When layout is null there is no progress to read, so nothing is updated.
        layout?.progress?.let {
            calcAndSetGradient(it)
            fragment.updatePlayerVolume(it)
        }
    }

    override fun onTransitionChange(layout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
        calcAndSetGradient(progress)
        fragment.updatePlayerVolume(progress)
    }

    override fun onTransitionCompleted(layout: MotionLayout?, currentId: Int) {
        layout?.progress?.let {
            calcAndSetGradient(it)
            fragment.updatePlayerVolume(it)
        }
    }

    override fun onTransitionTrigger(layout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
        calcAndSetGradient(progress)
        fragment.updatePlayerVolume(progress)
    }

    private fun calcAndSetGradient(progress: Float) {
        // At progress 0 this gives dark, at 1 transparent, and at 0.5 dark at about half alpha.
        val color = evaluator.evaluate(progress, mid, start) as Int
        // At progress 1 the first layer is transparent to transparent, while the second runs from
        // transparent to dark.
        firstGradient?.colors = intArrayOf(start, color)
        secondGradient?.colors = intArrayOf(color, end)
    }
}
