/*
 * Looks up a channel by its slug and then follows that channel's current-event updates. Each
 * update becomes a program line item that holds the block title, the channel and the loaded event,
 * or a null event.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.RepoSet
import com.talnemex.common.content.events.items.EpgInfo
import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.kotlin.extensions.coroutine.asFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObserveCurrentProgramLine {

    operator fun invoke(block: PageBlockType.CurrentProgramLine): Flow<CurrentProgramLineItem> =
        asFlow {
            RepoSet.channels.get(block.channelSlug, true)
        }.flatMapConcat { channel ->
            RepoSet.events.observeAndFetchCurrentEvents(listOf(channel.id))
                // Emit an empty map first so an item is produced before events arrive
                .onStart { emit(emptyMap()) }
                .map { eventsMap ->
                    val event = eventsMap[channel.id] as? EpgInfo.Loaded
                    // A channel missing from the map, or an entry that is not in the Loaded state,
                    // gives a null event.
                    CurrentProgramLineItem(block.title, channel, event?.event)
                }
        }
}
