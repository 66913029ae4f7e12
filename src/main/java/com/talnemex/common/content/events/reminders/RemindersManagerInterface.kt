/*
 * Contract for reminders on program events: a flow reports which ids among the given items have
 * reminders, and suspending calls add or delete one.
 */
package com.talnemex.common.content.events.reminders

import com.talnemex.common.content.events.items.ProgramEventInfoItem
import com.talnemex.difflist.WithId
import kotlinx.coroutines.flow.Flow

interface RemindersManagerInterface {
    fun observeEventsIdsWithReminders(event: List<WithId>): Flow<Set<String>>

    suspend fun addReminder(event: ProgramEventInfoItem): Boolean

    suspend fun deleteReminder(event: ProgramEventInfoItem): Boolean
}
