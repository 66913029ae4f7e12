/*
 * Turns the content now playing, together with the context it was opened from, into a flow of
 * related-content states. setRelatedData stores the pair in a state flow, and invoke switches to a
 * new source each time it changes. The source depends on the context and the content type:
 * collection details, downloaded content, series, program events, channels, movies or audioshows.
 * Empty item lists from the type-based sources become None, and errors end in None. The collection
 * details state receives the visible index range and the preview item. Scroll-near-end events go
 * to that state or to the recommended-movies use case.
 */
package com.talnemex.common.player.related

import android.content.res.Resources
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardsUpdater
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.channels.ChannelsRepository
import com.talnemex.common.content.events.usecases.GetEventsByDays
import com.talnemex.common.content.movies.GetRecommendedMovies
import com.talnemex.common.content.watchprogress.WatchProgressRepository
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.smartphone.screens.collectionDetails.ObserveCollectionDetailsState
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import toothpick.Scope

class ObserveRelatedContent(internal val scope: Scope) : CanHandleScrollNearToEnd {
    /**
     * Holds the current content and its context as one value; null means nothing is set, and each
     * new value restarts the flow returned by invoke.
     */
    private val contentToRelatedContext = MutableStateFlow<Pair<ContentIdentity, RelatedContentContext>?>(null)
    /**
     * These getters read the current pair at call time, so later callbacks see the latest content,
     * not the content their flow started with.
     */
    private val content get() = contentToRelatedContext.value?.first
    val context get() = contentToRelatedContext.value?.second
    /**
     * Each dependency is fetched from the scope only on first read, so types that the current
     * content never uses are not requested.
     */
    private val recommendedMovies by lazy { scope.getInstance(GetRecommendedMovies::class.java, null) }
    private val observeAllChannels by lazy { scope.getInstance(ObserveAllChannels::class.java, null) }
    internal val watchProgressRepository by lazy { scope.getInstance(WatchProgressRepository::class.java, null) }
    private val channelsRepository by lazy { scope.getInstance(ChannelsRepository::class.java, null) }
    private val getEventsByDays by lazy { scope.getInstance(GetEventsByDays::class.java, null) }
    internal var needShowPlaceHolders = true
    internal val resources: Resources = TvApplication.getInstance().resources
    internal var observeCollectionDetails: ObserveCollectionDetailsState? = null

    val isVisible = MutableStateFlow(false)
    val displayedListState = DisplayedListState()
    /**
     * Because visibility is also a state flow, showing the block again re-emits the last range it
     * reported.
     */
    internal val visibleIndexRangeFlow = displayedListState.visibleIndexRangeFlow.flatMapLatest { range ->
        // No range is reported as visible while the related block is hidden
        isVisible.map { visible -> if (visible) range else IntRange.EMPTY }
    }

    /**
     * Must stay declared before cardsUpdater, because property initializers run in order and the
     * also block below reads this value.
     */
    private val observePreviewItem = ObservePreviewItem(this)
    internal val cardsUpdater: CardsUpdater = scope.getInstance(CardsUpdater::class.java, null).also {
        it.observePreviewItem = observePreviewItem
    }

    /**
     * The catch sits after flatMapLatest, so an error from any source replaces the whole stream
     * with a single None and ends it.
     */
    operator fun invoke(): Flow<RelatedContentState> = contentToRelatedContext
        .flatMapLatest { state ->
            if (state == null) {
                flowOf(RelatedContentState.None)
            } else {
                getRelatedContentFlow(identity = state.first, context = state.second, filterCurrentItem = true)
            }
        }
        .catch {
            emit(RelatedContentState.None)
        }

    internal fun getRelatedContentFlow(
        identity: ContentIdentity,
        context: RelatedContentContext,
        filterCurrentItem: Boolean = true
    ): Flow<RelatedContentState> {
        // Content without items is reported as no related content
        val itemsFlow: Flow<RelatedContentState> =
            RelatedContentStateFlow(loadRelatedItemsByContent(identity, filterCurrentItem))
        // A downloaded context is loaded once through a suspend call and gives a single state;
        // episodes, series and channels inside a collection use the type-based items like any
        // other context.
        return when (context) {
            is RelatedContentContext.Downloaded -> suspend { loadDownloadedRelatedContent(context) }.asFlow()
            is RelatedContentContext.Collection -> {
                when (identity.type) {
                    ContentType.EPISODES -> itemsFlow
                    ContentType.SERIES -> itemsFlow
                    ContentType.CHANNELS -> itemsFlow
                    else -> {
                        // Other content in a collection is taken from the collection's own list.
                        // mapLatest drops filtering still running when that list changes, null
                        // results are skipped, and an error switches to the type-based items.
                        val observeCollectionDetailsState = createObserveCollectionDetailsStateIfNeeded(context.id)
                        observeCollectionDetailsState()
                            .mapLatest { filterRelatedContent(it, identity) }
                            .filterNotNull()
                            .catch { emitAll(itemsFlow) }
                    }
                }
            }
            else -> itemsFlow
        }
            .catch {
                emit(RelatedContentState.None)
            }
    }

    private fun relatedChannelsFlow(filterCurrentItem: Boolean): Flow<RelatedContentState.Content> {
        val sourceFlow = when {
            filterCurrentItem -> observeAllChannels(false)
                .flatMapLatest { list ->
                    // Only the channels after the current one are offered
                    // indexOfFirst gives -1 when the current channel is absent, so subList starts
                    // at 0 and the whole list is kept.
                    val index = list.indexOfFirst { it.id == content?.id }
                    // Example: with channel ids [a, b, c] and current b, index is 1 and [c] is
                    // kept; when the current channel is last, the sublist is empty.
                    flowOf(list.subList(index + 1, list.size))
                }
            else -> observeAllChannels(true)
        }

        // Each new channel list cancels the inner flow started for the previous list.
        return sourceFlow.flatMapLatest { list -> flow { relatedChannelsFlatMapLatest(this@ObserveRelatedContent, list) } }
    }

    private fun relatedMoviesFlow(id: String): Flow<RelatedContentState.Content> {
        return RelatedMoviesFlow(recommendedMovies(id), this)
    }

    private fun loadRelatedItemsByContent(
        content: ContentIdentity,
        filterCurrentItem: Boolean
    ): Flow<RelatedContentState> = when (content.type) {
        ContentType.EPISODES, ContentType.SERIES -> relatedSeriesFlow(content, filterCurrentItem)
        ContentType.PROGRAM_EVENTS -> relatedEventsFlow(content.id)
        ContentType.CHANNELS -> relatedChannelsFlow(filterCurrentItem)
        ContentType.MOVIES -> relatedMoviesFlow(content.id)
        ContentType.AUDIOSHOW_PARTS, ContentType.AUDIOSHOWS -> relatedAudioshowFlow(content)
        else -> flowOf(RelatedContentState.None)
    }

    private fun createObserveCollectionDetailsStateIfNeeded(collectionId: String): ObserveCollectionDetailsState {
        // A stored state is reused only when its cards context value equals the requested id.
        // Otherwise a new one replaces it, and handleScrollNearToEnd then forwards to the new one.
        val oldValue = if (observeCollectionDetails?.cardsContext?.value == collectionId) {
            observeCollectionDetails
        } else null

        return oldValue ?: ObserveCollectionDetailsState(
            scope = scope,
            cardsContext = CardsContext.CollectionId(collectionId),
            visibleIndexRangeFlow = visibleIndexRangeFlow,
            observePreviewItem = observePreviewItem
        )
            .also {
                observeCollectionDetails = it
            }
    }

    fun setRelatedData(content: ContentIdentity?, context: RelatedContentContext?) {
        // Both values must be non-null, or the pair is cleared and invoke emits None. Setting an
        // equal pair again does not restart loading, since a state flow skips equal values.
        this.contentToRelatedContext.value = if (content != null && context != null) {
            content to context
        } else {
            null
        }
    }

    private fun relatedEventsFlow(eventId: String): Flow<RelatedContentState> {
        // The event is loaded once; flatMapConcat then follows every update of that event's
        // channel.
        return suspend { loadRelatedEvent(eventId) }.asFlow()
            .flatMapConcat { event ->
                channelsRepository.getFlow(event.info.channelId)
            }
            .mapLatest { channel ->
                val days = getEventsByDays(channel)
                // Time comes from the NTP clock, read once per channel update and passed to
                // copyWithValidType for every event.
                val today = Date(UseCaseSet.ntp.currentTimeMillis)
                RelatedContentState.Content(
                    days.flatMap { day -> day.events.orEmpty() }.distinct()
                        .map { programEvent ->
                            programEvent.copyWithValidType(today).info.toCardItem(channel.playableInfo)
                        },
                    title = resources.getString(R.string.other_programs)
                )
            }
    }

    private fun relatedSeriesFlow(identity: ContentIdentity, filterCurrentItem: Boolean): Flow<RelatedContentState> {
        // Each emitted value is converted with toRelatedContent; mapLatest cancels a conversion
        // still running when a newer value arrives.
        return flow { emitRelatedSeries(this, identity, filterCurrentItem) }
            .mapLatest { it.toRelatedContent() }
    }

    /**
     * While the context is a collection, an existing collection details state receives every
     * scroll event. Otherwise, only movies request more items.
     */
    override fun handleScrollNearToEnd() {
        observeCollectionDetails?.takeIf { context is RelatedContentContext.Collection }?.let {
            it.handleScrollNearToEnd()
        } ?: run {
            if (content?.type == ContentType.MOVIES){
                recommendedMovies.handleScrollNearToEnd()
            }
        }
    }

    private fun relatedAudioshowFlow(identity: ContentIdentity): Flow<RelatedContentState> {
        // The audioshow content is loaded once and emitted as a single state.
        return suspend { relatedAudioshowContent(identity) }.asFlow()
    }

}
