package com.talnemex.smartphone.screens.stories

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateTo
import androidx.compose.animation.core.tween

/**
 * @property progress Текущий прогресс анимации. Используется для вычисления продолжительности.
 * @property storyProgressState Состояние анимации истории.
 */
class StoryProgressAnimator(
    private val progress: Float,
    private val storyProgressState: AnimationState<Float, AnimationVector1D>
) {
    /**
     * Анимирует прогресс истории.
     */
    suspend fun animate() {
        // Продолжительность анимации зависит от оставшегося прогресса.
        val duration = (10000f * (1f - progress)).toInt()

        // Duration is 10 s times the remaining share, so progress 0.25 gives 7500 ms. A cancelled
        // animateTo throws, and runCatching swallows that so animate returns normally.
        runCatching {
            storyProgressState.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = duration, easing = LinearEasing)
            )
        }
    }
}
