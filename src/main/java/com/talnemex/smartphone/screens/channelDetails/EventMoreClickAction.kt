/*
 * Binds one event to a more-click callback, so invoking it with no arguments forwards that event.
 */
package com.talnemex.smartphone.screens.channelDetails

import com.talnemex.common.content.events.items.ProgramEventItem

private class EventMoreClickAction(
    private val onMoreClick: (ProgramEventItem) -> Unit,
    private val event: ProgramEventItem
) : () -> Unit {
    override fun invoke() = onMoreClick(event)
}
