/*
 * Binds one ProgramEventItem to a callback, producing a no-argument action that passes that stored
 * item on each time.
 */
package com.talnemex.smartphone.screens.programDetails

import com.talnemex.common.content.events.items.ProgramEventItem

internal class EventRowProgramClick(
    private val onProgramClick: (ProgramEventItem) -> Unit,
    private val item: ProgramEventItem
) : () -> Unit {
    override fun invoke() {
        onProgramClick.invoke(item)
    }
}
