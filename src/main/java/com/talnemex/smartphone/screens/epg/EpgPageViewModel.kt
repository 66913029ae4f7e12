/*
 * Drives the EPG grid page: it builds filter groups from cached option lists, narrows the full
 * channel list by the chosen options, marks favourites and feeds the result into
 * ObserveTvGuideState, whose state becomes the page state. Filters start null and are seeded once
 * from the first loaded set; later the UI replaces them and each change restarts the channel
 * stream. Scroll and timeline calls are forwarded to the guide state, and the live flag switches a
 * one-minute clock.
 */
package com.talnemex.smartphone.screens.epg

import androidx.lifecycle.ViewModel
import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.cache.DbCache
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.content.AllChannelsRepository
import com.talnemex.common.content.channels.ChannelsRepository
import com.talnemex.common.content.channels.ShortChannelItem
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.events.items.RawEventItem
import com.talnemex.common.content.filters.items.CollectionFilter
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.filters.items.EpgFiltersGroups
import com.talnemex.common.features.filters.viewmodel.FilterableViewModel
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.utils.MayOfflineOrLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.tv.guide.core.ObserveTvGuideState
import com.talnemex.tv.guide.core.data.TvGuideState
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.transformLatest
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class EpgPageViewModel(
    private val pageId: String,
    scope: Scope,
) : ViewModel(),
    FilterableViewModel,
    CanHandleScrollNearToEnd {
    override var intermediateFilters: CollectionFiltersItem? = null

    override val filters: MutableStateFlow<CollectionFiltersItem?> = MutableStateFlow(null)

    val globalConfig: ConfigRepository = RepoSet.config

    /**
     * True while the timeline sits at live time; it turns the minute ticker on and off.
     */
    private var liveButtonPressed = MutableStateFlow(true)

    private val allChannelsRepository: AllChannelsRepository = scope.getInstance()

    /**
     * Declared before observeTvGuideState, which reads it while being constructed; moving it below
     * would hand that constructor an unset value.
     */
    private val channelsFlow =
        combine(
            filtersFlow().onEach { if (filters.value == null) filters.value = it },
            filters.filterNotNull().transformLatest { emitAll(channelsForFilterFlow(it.filters)) },
            UseCaseSet.favoritesManager.observeFavoriteIdentities(),
        ) { _, list, set ->
            list.map { it.channelFavoriteUpdate(set.contains(it.identity)) }
        }

    private var observeTvGuideState: ObserveTvGuideState<ShortChannelItem, ProgramEventItem, RawEventItem> =
        ObserveTvGuideState(
            channelsList = channelsFlow,
            eventsRequester = RepoSet.events,
            convertRawEvents = { channel, events ->
                val now = Date(UseCaseSet.ntp.currentTimeMillis)
                events.map { ProgramEventItem.fromRaw(it, channel, now) }
            },
            tickerFlow = liveButtonPressed.transformLatest {
                emitAll(if (it) ticker(TimeUnit.MINUTES.toMillis(1), 0L).consumeAsFlow() else emptyFlow())
            }.mapLatest { Date(UseCaseSet.ntp.currentTimeMillis) },
            debugChannelInfo = ::debugStateInfo,
            timeRangeStart = globalConfig.baseConfig.epgPageDaysBackward,
            timeRangeEnd = globalConfig.baseConfig.epgPageDaysForward
        )

    val stateHandler =
        PageStateHandler(observeTvGuideState())

    /**
     * Builds one filter group for each EpgFiltersGroups entry, reading its option list through
     * DbCache with a one-day lifetime and a loader that asks ChannelsRepository on a miss.
     */
    private fun filtersFlow(): Flow<CollectionFiltersItem> =
        EpgFiltersGroups.values().map { it.groupId }
            .let { items ->
                val optionsFlows = items
                    .map {
                        DbCache.getFlow(
                            ChannelsRepository.FilterOptionList::class.java,
                            it,
                            TimeUnit.DAYS.toMillis(1),
                            -1L,
                        ) { groupId, timestamp, tag ->
                            ChannelsRepository.getFilterOptions(groupId, "channels", timestamp, tag)
                        }
                    }
                    .toTypedArray()
                // Emits only after every group's flow has produced a value; groups without options
                // are dropped, and each kept group's query key comes from its id, so an id lang
                // becomes filter[lang_in].
                combine(*optionsFlows) { options ->
                    items.zip(options)
                        .filter { it.second.list.isNotEmpty() }
                        .map { (groupId, optionList) ->
                            CollectionFilter.OptionsGroup(groupId, "", true, "filter[${groupId}_in]", optionList.list)
                        }
                        .let { CollectionFiltersItem(filters = it) }
                }
            }
            .distinctUntilChanged()

    /**
     * With nothing selected in any group the full list passes; otherwise groups are OR-ed, so with
     * languages {en} and genres {news} an English sports channel and a French news channel both
     * pass.
     */
    internal fun channelsForFilterFlow(list: List<CollectionFilter>): Flow<List<ShortChannelItem>> {
        val languageValues = list.getGroupFilterValues(EpgFiltersGroups.LANGUAGES.groupId)
        val genreValues = list.getGroupFilterValues(EpgFiltersGroups.GENRES.groupId)
        val countriesValues = list.getGroupFilterValues(EpgFiltersGroups.COUNTRIES.groupId)
        return allChannelsRepository().map { channels ->
            if (languageValues.isEmpty() && genreValues.isEmpty() && countriesValues.isEmpty()) {
                channels
            } else {
                channels.filter {
                    it.language in languageValues ||
                        it.genres.any { genre -> genre in genreValues } ||
                        it.countries.any { country -> country in countriesValues }
                }
            }
        }
    }

    fun onScrollChannelsIdleStateChanged(isScrolling: Boolean) = observeTvGuideState.onScrollStateChanged(isScrolling)

    fun onScrollChannels(start: Int, count: Int) = observeTvGuideState.onScroll(start, count)

    /**
     * Leaving live stops the minute ticker; returning to live restarts it at once.
     */
    fun onTimelineScrollTo(time: Date, isLive: Boolean) {
        liveButtonPressed.value = isLive
        observeTvGuideState.onTimelineScrolledTo(time)
    }

    fun onChannelScrollToEvent(event: ProgramEventItem) {
        observeTvGuideState.onChannelScrolledToEvent(event.startAt)
    }

    /**
     * Copies only when the flag differs and otherwise returns the same instance.
     */
    private fun ShortChannelItem.channelFavoriteUpdate(isFavorite: Boolean) =
        if (favorite != isFavorite) copy(favorite = isFavorite) else this

    /**
     * Counts the channels a candidate filter would leave, using the page's own matching; a newer
     * candidate cancels the count in progress, and the result is always wrapped as Content.
     */
    override fun previewFilterResultCount(filter: Flow<CollectionFiltersItem>): Flow<MayOfflineOrLoading<Int>> =
        filter.transformLatest {
            emitAll(
                channelsForFilterFlow(it.filters)
                    .map { result -> MayOfflineOrLoading.Content(result.size) }
            )
        }

    /**
     * Always returns null, so the guide state gets no debug text.
     */
    internal fun debugStateInfo(state: TvGuideState<ShortChannelItem, ProgramEventItem>, methodTag: String, params: String): String? {
        return null
    }

    fun disableAutoScrollOnce() = Unit
    override fun handleScrollNearToEnd() = Unit

    companion object
}

/**
 * Returns the selected option values of the group with this id, or an empty set when the group is
 * absent, is not an OptionsGroup or has null selectedOptions.
 */
private fun List<CollectionFilter>.getGroupFilterValues(id: String): Set<String> =
    (this.find { it.id == id } as? CollectionFilter.OptionsGroup)?.selectedOptions
        ?.map { it.value }
        ?.toSet()
        .orEmpty()
