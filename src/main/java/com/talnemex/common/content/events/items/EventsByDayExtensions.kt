/*
 * Searches the day groups in order and returns the first program event matching the predicate,
 * skipping groups whose events list is null.
 */
package com.talnemex.common.content.events.items

import com.talnemex.common.content.events.EventType

fun List<EventsByDay>.findProgramEvent(predicate: (ProgramEventItem) -> Boolean) = firstNotNullOfOrNull { group ->
    group.events?.firstOrNull(predicate)
}

fun List<EventsByDay>.findLiveCurrentEvent() = findProgramEvent { it.type == EventType.CURRENT }

const val DAY_DELIMITER_AMOUNT = 1

const val NOT_SELECTED = -1
