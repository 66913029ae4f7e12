/*
 * Turns each tick of a Unit flow into the fraction of the program's airtime that has elapsed, and
 * writes it into the produceState value.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.runtime.ProduceStateScope

import com.talnemex.common.content.events.items.ProgramEventItem

import kotlinx.coroutines.flow.FlowCollector

internal class MinimizedPlayerProgressCollector(
    private val event: ProgramEventItem,
    private val scope: ProduceStateScope<Float>
): FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        val duration = event.endAt.time - event.startAt.time
        val current = System.currentTimeMillis() - event.startAt.time
        // Example: start 0, end 1000, now 250 gives 0.25; times before start or after end clamp to
        // 0 or 1.
        scope.value = (current.toFloat() / duration).coerceIn(0f, 1f)
    }
}
