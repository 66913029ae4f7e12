package com.talnemex.common.content.channels

import com.talnemex.common.content.events.items.Day
import com.talnemex.common.content.events.items.DaysRange
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Эмитит первый диапазон дней (только сегодня) для инициализации событий.
 *
 * Если задан withDelay и плеер не воспроизводит, эмит откладывается на полсекунды.
 */
internal suspend fun FlowCollector<DaysRange>.emitEventsFlowStart(
    withDelay: Boolean,
    state: ObserveChannelDetailsState,
    today: Day?,
) {
    // The 500 ms wait applies only when requested and nothing is playing.
    if (withDelay && !state.player.isPlayback()) {
        delay(500)
    }
    // Nothing is emitted when today is null.
    today?.let { emit(it..it) }
}
