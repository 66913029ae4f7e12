/*
 * Emits the day list currently held in a shared reference.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.events.items.EventsByDay
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<EventsByDay>>.emitLastEvents(
    lastEvents: Ref.ObjectRef<List<EventsByDay>>,
) {
    // The reference is read at call time, so the caller's latest write is sent.
    emit(lastEvents.element)
}
