/*
 * Callback for program event items that does nothing, passed where a click handler is required.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.events.items.ProgramEventItem

internal object EmptyProgramEventItemListener : (ProgramEventItem) -> Unit {
    override fun invoke(item: ProgramEventItem) {
    }
}
