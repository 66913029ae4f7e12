/*
 * ViewModel for one collection page, built around ObserveSingleCollectionState. That use case gets
 * the page id, default pagination, the visible index range of the displayed list and a preview
 * stream use case. The use case's state goes out through a PageStateHandler, and the ViewModel
 * shares its filters flow. Scroll-near-end and banner stream requests go straight to it.
 * Filter-count previews run through the same use case and also record the latest filter being
 * edited.
 */
package com.talnemex.common.features.viewmodels.singleCollection

import androidx.lifecycle.ViewModel
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream
import com.talnemex.common.features.filters.viewmodel.FilterableViewModel
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.ui.pagestate.pageStateMapper
import com.talnemex.common.utils.MayOfflineOrLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.smartphone.screens.singleCollection.ObserveSingleCollectionState
import com.talnemex.smartphone.screens.singleCollection.SingleCollectionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.transformLatest
import toothpick.Scope
import toothpick.ktp.KTP

class SingleCollectionViewModel(
    pageId: String,
    scope: Scope = KTP.openRootScope().openSubScope(SingleCollectionViewModel::class)
) : ViewModel(), CanHandleScrollNearToEnd, FilterableViewModel {
    /**
     * Overwritten with every filter that previewFilterResultCount receives, whether or not it has
     * a group selection.
     */
    override var intermediateFilters : CollectionFiltersItem? = null
    val displayedListState = DisplayedListState()

    private val observeSingleCollectionState = ObserveSingleCollectionState(
        scope,
        pageId,
        PaginationParams(),
        displayedListState.visibleIndexRangeFlow,
        ObserveFocusedOrRandomPreviewStream(scope, displayedListState)
    )

    val stateHandler = PageStateHandler<SingleCollectionState> (
        loadStateFlow = observeSingleCollectionState(),
        customContentMapper = { pageStateMapper(it.items, it) }
    )

    /**
     * The use case's own flow instance, so writes here reach it directly.
     */
    override val filters: MutableStateFlow<CollectionFiltersItem?> = observeSingleCollectionState.filters

    override fun previewFilterResultCount(filter: Flow<CollectionFiltersItem>): Flow<MayOfflineOrLoading<Int?>> {
        // transformLatest cancels a count still in progress when a newer filter arrives, so a
        // stale count is never emitted.
        return filter.transformLatest {
            intermediateFilters = it
            // With no group selection, null content is emitted with no loading step and no count
            // request.
            if (!it.hasGroupSelection()) {
                emit(MayOfflineOrLoading.content(null))
                return@transformLatest
            }
            // Loading is emitted before the suspending count call, so the UI can show progress
            // while it runs.
            emit(MayOfflineOrLoading.loading())
            val count = observeSingleCollectionState.previewFilterResultCount(it)
            emit(MayOfflineOrLoading.content(count))
        }
    }


    override fun handleScrollNearToEnd() {
        observeSingleCollectionState.handleScrollNearToEnd()
    }

    fun loadStream(item: BigBannerItem) {
        observeSingleCollectionState.loadStreamForBanner.value = item
    }
}
