/*
 * Backs a blocks page screen by building one ObserveBlocksPageState for the page id and handing it
 * filters, stream loading and scroll-near-end paging. The flow that object returns goes to
 * PageStateHandler, which maps each loaded state to page content through that state's item list.
 * Anonymous users get chunked loading.
 */
package com.talnemex.common.features.blocks

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.features.filters.viewmodel.FilterableViewModel
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.ui.pagestate.pageStateMapper
import com.talnemex.common.utils.MayOfflineOrLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.transformLatest
import toothpick.Scope
import toothpick.ktp.KTP

class BlocksPageViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(BlocksPageViewModel::class),
    private val pageId: String,
    isAnonymous: Boolean = false,
) : ViewModel(), CanHandleScrollNearToEnd, FilterableViewModel {

    val displayedListState = DisplayedListState()
    /**
     * The displayedListState field is passed in here, so this view model and the observer share
     * one instance.
     */
    private val getBlocksWithItems = ObserveBlocksPageState(
        scope = scope,
        pageId = pageId,
        displayedListState = displayedListState,
        chunked = isAnonymous,
    )

    /**
     * This is the observer's own MutableStateFlow, so writes here land in the same flow the
     * observer holds.
     */
    override val filters: MutableStateFlow<CollectionFiltersItem?> = getBlocksWithItems.filters

    /**
     * Holds the last filter seen by previewFilterResultCount, stored before its count is
     * requested.
     */
    override var intermediateFilters: CollectionFiltersItem? = null

    val stateHandler = PageStateHandler(
        loadStateFlow = getBlocksWithItems(),
        customContentMapper = { pageStateMapper(it.items, content = it) }
    )

    fun loadStream(item: BigBannerItem) = getBlocksWithItems.loadStream(item)

    // Emits loading, then the result count; without a group selection emits empty content
    override fun previewFilterResultCount(filter: Flow<CollectionFiltersItem>): Flow<MayOfflineOrLoading<Int?>?> =
        filter.transformLatest { filter ->
            intermediateFilters = filter
            // transformLatest cancels a pending count when a newer filter arrives, so only the
            // latest filter's count is emitted.
            if (filter.hasGroupSelection()) {
                emit(MayOfflineOrLoading.loading())
                val count = getBlocksWithItems.previewFilterResultCount(filter)
                emit(MayOfflineOrLoading.content(count))
            } else {
                emit(MayOfflineOrLoading.content(null))
            }
        }

    override fun handleScrollNearToEnd() {
        getBlocksWithItems.handleScrollNearToEnd()
    }
}
