/*
 * Shows one page of content blocks in a grid RecyclerView, with the view model built from the
 * navigation argument pageId. initializeView builds the grid, adapter, paging trigger, dividers,
 * visible-range reporting and the PreviewPlaybackHolder. onViewLifecycleCreated then collects the
 * view model's content while the fragment is resumed, setting the title and span count and
 * submitting the items. The preview holder is also driven by banner view holders and by onPause
 * and onResume. On a navigation page the toolbar and status bar padding are turned off.
 */
package com.talnemex.smartphone.screens.blocks

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import com.talnemex.common.content.banners.items.BigBannersList
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.features.blocks.BlocksPageViewModel
import com.talnemex.common.features.filters.viewmodel.FilterableViewModel
import com.talnemex.common.utils.registerHoldingStartPositionAdapterObserver
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.addOnScrollListener
import com.talnemex.kotlin.extensions.recyclerview.decorations.GridDividerItemDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ComposeViewWrapContentBinding
import com.talnemex.smartphone.databinding.FragmentBlocksBinding
import com.talnemex.smartphone.databinding.ItemBannersBlockBinding
import com.talnemex.smartphone.features.cards.getSpanCount
import com.talnemex.smartphone.features.filters.dialog.FiltersDialogFragment
import com.talnemex.smartphone.screens.createGridCardsAdapter
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.blocks.banners.BannersBlockViewHolder
import com.talnemex.smartphone.screens.blocks.banners.BigBannerBlockViewHolder
import com.talnemex.smartphone.screens.blocks.banners.BlockGridViewHolder
import com.talnemex.smartphone.screens.blocks.banners.BlockTitleViewHolder
import com.talnemex.smartphone.screens.blocks.banners.BlockViewHolder
import com.talnemex.smartphone.screens.blocks.banners.MiddleBannerBlockViewHolder
import com.talnemex.smartphone.screens.blocks.banners.PreviewPlaybackHolder
import com.talnemex.smartphone.screens.blocks.programline.CurrentProgramViewHolder
import com.talnemex.smartphone.screens.blocks.sport.CompetitionCalendarViewHolder
import com.talnemex.smartphone.screens.blocks.sport.TournamentTableBlockHeaderViewHolder
import com.talnemex.smartphone.screens.blocks.sport.TournamentTableRowItemViewHolder
import com.talnemex.smartphone.screens.navigation.NavigationViewHolder
import com.talnemex.smartphone.screens.singleCollection.FiltersComposeViewHolder
import com.talnemex.smartphone.util.view.attachBottomContentPadding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The factory lambda reads pageId from the saved-state bundle through
 * BlocksPageFragmentArgs.fromBundle, so the view model gets the same page id as args.
 */
class BlocksPageFragment : MvvmDiFragment<FragmentBlocksBinding, BlocksPageViewModel>(
    FragmentBlocksBinding::inflate,
    BlocksPageViewModel::class,
    { state -> BlocksPageViewModel(pageId = BlocksPageFragmentArgs.fromBundle(state).pageId) },
    false,
    true,
), FiltersDialogFragment.FilterDialogParent {
    val args: BlocksPageFragmentArgs by navArgs()

    // Starts as true, so filters are visible before the filters dialog changes this Compose state.
    override val isFiltersShown: MutableState<Boolean> = mutableStateOf(true)
    override val showToolbar: Boolean
        get() = !args.isNavigationPage

    override val useStatusBarPadding: Boolean
        get() = !args.isNavigationPage

    // Built lazily on first access in initializeView, then kept for the fragment's lifetime. The
    // analytic id lambda reads the current content on each call, so it gives an empty string until
    // a page has loaded.
    val diffAdapter by lazy {
        val pageAnalyticId = { data.stateHandler.content?.page?.analyticId.orEmpty() }
        createGridCardsAdapter(router, pageAnalyticId) {
            // Each big banner holder reports its visible item to previewHolder. Because
            // previewHolder is lateinit, this callback throws if it runs before initializeView
            // assigns it.
            register<BigBannersList>(
                R.layout.item_banners_block,
                viewHolderFactory = { view ->
                    BigBannerBlockViewHolder(
                        ItemBannersBlockBinding.bind(view),
                        router,
                        pageAnalyticId,
                        { _, holder ->
                            previewHolder.onVisibleItemChanged(holder)
                        },
                    )
                },
            )
            // The filters row is a Compose view whose content is set up by setupFilters each time
            // it binds.
            register<CollectionFiltersItem>(
                R.layout.compose_view_wrap_content,
                viewHolderFactory = { view ->
                    FiltersComposeViewHolder(
                        binding = ComposeViewWrapContentBinding.bind(view),
                        onBinding = { setupFilters(it) },
                    )
                },
            )
            // Empty placeholder items get a stub holder that binds nothing.
            register<EmptyItem>(
                R.layout.item_empty,
                viewHolderFactory = { view -> StubViewHolder(view) },
            )
        }
    }

    // Assigned in initializeView and later read by the scroll listener and the content collector,
    // so both depend on initializeView running first.
    lateinit var gridLayoutManager: GridLayoutManager

    lateinit var previewHolder: PreviewPlaybackHolder

    override val toolbar: Toolbar
        get() = binding.toolbar

    override val filterableVM: FilterableViewModel
        get() = data

    override val fragment: Fragment
        get() = this

    override fun initializeView(bundle: Bundle?) {
        super.initializeView(bundle)
        with(binding) {
            // Starts with one span; the collector replaces this when the loaded content has a
            // collection.
            gridLayoutManager = GridLayoutManager(context, 1)
            blocksList.apply {
                disableDefaultChangeAnimation()
                layoutManager = gridLayoutManager
                adapter = diffAdapter
                // Reaching the list end asks the view model to load more.
                addOnEndReachedListener { data.handleScrollNearToEnd() }
                // Spacing of default_item_padding is applied only to items whose holders are in
                // this set.
                GridDividerItemDecoration.setTo(
                    this,
                    binding.blocksList.context.resources.getDimensionPixelSize(R.dimen.default_item_padding),
                    setOf(
                        BigBannerBlockViewHolder::class,
                        CurrentProgramViewHolder::class,
                        StubViewHolder::class,
                        BlockViewHolder::class,
                        NavigationViewHolder::class,
                        BlockGridViewHolder::class,
                        BannersBlockViewHolder::class,
                        CompetitionCalendarViewHolder::class,
                        TournamentTableBlockHeaderViewHolder::class,
                        TournamentTableRowItemViewHolder::class,
                        MiddleBannerBlockViewHolder::class,
                        FiltersComposeViewHolder::class,
                        BlockTitleViewHolder::class,
                    )
                )
                attachBottomContentPadding()
                // After each scroll, the view model gets the range from the first fully visible to
                // the last partly visible position. For example, with item 3 cut off at the top
                // and items 4 to 9 on screen, the range is 4..9. If no item is fully visible, the
                // first bound is RecyclerView.NO_POSITION (-1).
                addOnScrollListener {
                    data.displayedListState.visibleIndexRangeFlow.value = IntRange(
                        gridLayoutManager.findFirstCompletelyVisibleItemPosition(),
                        gridLayoutManager.findLastVisibleItemPosition(),
                    )
                }
            }

            // Stream loading for previews is delegated to the view model.
            previewHolder = PreviewPlaybackHolder(
                list = blocksList,
                loadStream = { item ->
                    data.loadStream(item)
                },
            )

            blocksList.registerHoldingStartPositionAdapterObserver()
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)

        // flowWithLifecycle stops collecting when the fragment drops below RESUMED and restarts on
        // resume. collectLatest cancels handling of a state if a newer one arrives.
        viewScope.launch {
            data.stateHandler.contentFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { state ->
                    toolbar.title = state.page.info.name
                    // The span count changes only when the state has a collection, and the layout
                    // type picks the integer resource. Otherwise the previous count, 1 at first,
                    // stays.
                    state.collection?.let { collection ->
                        gridLayoutManager.spanCount =
                            resources.getInteger(collection.layoutSettings.type.getSpanCount())
                    }
                    // The adapter diffs against the flattened item list of the new state.
                    diffAdapter.showItems(state.items.items)
                }
        }
    }

    // Pausing the fragment pauses preview playback as well.
    override fun onPause() {
        super.onPause()
        previewHolder.onPause()
    }

    // Preview playback resumes with the fragment.
    override fun onResume() {
        super.onResume()
        previewHolder.onResume()
    }
}
