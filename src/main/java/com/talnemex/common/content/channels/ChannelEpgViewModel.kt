/*
 * Backs a screen that shows only a channel's programme guide. It feeds the channel id and a
 * mutable days range into ObserveChannelDetailsState.observeEpg and exposes the result as page
 * state.
 */
package com.talnemex.common.content.channels

import androidx.lifecycle.ViewModel

import com.talnemex.common.content.events.items.DaysRange
import com.talnemex.common.ui.pagestate.PageStateHandler

import kotlinx.coroutines.flow.MutableStateFlow

import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ChannelEpgViewModel(
    scope: Scope,
    val id: String,
) : ViewModel() {
    private val observeChannelDetailsState: ObserveChannelDetailsState = scope.getInstance()

    /**
     * Begins empty, and its later values reach observeEpg through the flow. It is declared before
     * stateHandler so it is initialized when that property uses it.
     */
    val epgDaysFlow = MutableStateFlow(DaysRange.emptyDaysRange)

    val stateHandler: PageStateHandler<ChannelDetailsItem> = PageStateHandler(
        observeChannelDetailsState.observeEpg(id, epgDaysFlow),
    )
}
