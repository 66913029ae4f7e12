/*
 * Emits a single null calendar item; because it is inline, the body is copied into each caller.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.sport.CompetitionEventsCalendarItem
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<CompetitionEventsCalendarItem?>.emitNullCalendarItem() {
    emit(null)
}
