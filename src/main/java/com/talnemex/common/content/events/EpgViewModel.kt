/*
 * Drives the EPG screen. The channel list from AllChannelsRepository is combined with the selected
 * index. For the chosen channel, its EPG details are observed against the visible-days flow and
 * wrapped into EpgState. Selecting a channel or changing the list restarts the observation, and
 * the result reaches the UI through PageStateHandler.
 */
package com.talnemex.common.content.events

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.AllChannelsRepository
import com.talnemex.common.content.channels.ObserveChannelDetailsState
import com.talnemex.common.content.events.items.DaysRange
import com.talnemex.common.ui.pagestate.PageStateHandler
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class EpgViewModel(val scope: Scope = KTP.openRootScope().openSubScope(EpgViewModel::class)) : ViewModel() {
    private val allChannels = scope.getInstance<AllChannelsRepository>()
    private val channelIndexFlow: MutableStateFlow<Int> = MutableStateFlow(0)
    val epgDaysFlow = MutableStateFlow(DaysRange.emptyDaysRange)
    /**
     * The index is capped at the last channel, so index 7 with 5 channels becomes 4; an empty list
     * emits nothing.
     */
    private val stateFlow = allChannels()
        .combine(channelIndexFlow) { channels, index ->
            channels to index.coerceAtMost(channels.size - 1)
        }
        .transformLatest { (channels, index) ->
            if (channels.isEmpty()) return@transformLatest
            val observeStateForChannel = scope.getInstance<ObserveChannelDetailsState>()
            // Reset the day range so the new channel's observation starts without the previous
            // channel's visible days; transformLatest has already cancelled the previous
            // observation.
            epgDaysFlow.value = DaysRange.emptyDaysRange
            emitAll(
                observeStateForChannel.observeEpg(channels[index].id, epgDaysFlow)
                    .map { details ->
                        EpgState(
                            channels = channels.toImmutableList(),
                            channelDetails = details,
                            channelIndex = index
                        )
                    })
        }

    val stateHandler = PageStateHandler(
        loadStateFlow = stateFlow
    )

    fun onChannelSelect(index: Int) {
        channelIndexFlow.value = index
    }

    fun visibleDays(daysRange: DaysRange) {
        epgDaysFlow.value = daysRange
    }
}
