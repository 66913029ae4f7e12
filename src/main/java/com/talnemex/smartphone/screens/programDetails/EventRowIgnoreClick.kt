/*
 * Item callback that receives a ProgramEventItem, ignores it and does nothing.
 */
package com.talnemex.smartphone.screens.programDetails

import com.talnemex.common.content.events.items.ProgramEventItem

internal object EventRowIgnoreClick : (ProgramEventItem) -> Unit {
    override fun invoke(item: ProgramEventItem) {

    }
}
