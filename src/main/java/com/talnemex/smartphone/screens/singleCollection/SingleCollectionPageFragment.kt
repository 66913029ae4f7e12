/*
 * Shows one collection page as a grid of cards, banner blocks and a filters row, driven by a
 * SingleCollectionViewModel built from the page id in the navigation arguments. initializeView
 * sets up the grid, the visible-range reporting, the banner preview playback, the dividers and
 * end-of-list paging. onViewLifecycleCreated then collects page content while the fragment is
 * resumed, updating the toolbar title, the span count and the adapter items. gridLayoutManager and
 * previewHolder are assigned in initializeView and are read by the content collector and the big
 * banner callback, so those must not run before it.
 */
package com.talnemex.smartphone.screens.singleCollection

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.common.content.banners.items.BigBannersList
import com.talnemex.common.content.banners.items.MiddleBannersList
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.features.filters.viewmodel.FilterableViewModel
import com.talnemex.common.features.viewmodels.singleCollection.SingleCollectionViewModel
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.addOnScrollListener
import com.talnemex.kotlin.extensions.recyclerview.decorations.GridDividerItemDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ComposeViewWrapContentBinding
import com.talnemex.smartphone.databinding.FragmentSingleCollectionBinding
import com.talnemex.smartphone.databinding.ItemBannersBlockBinding
import com.talnemex.smartphone.features.cards.getSpanCount
import com.talnemex.smartphone.features.filters.dialog.FiltersDialogFragment
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.blocks.banners.BigBannerBlockViewHolder
import com.talnemex.smartphone.screens.blocks.banners.MiddleBannerBlockViewHolder
import com.talnemex.smartphone.screens.blocks.banners.PreviewPlaybackHolder
import com.talnemex.smartphone.screens.createGridCardsAdapter
import com.talnemex.smartphone.util.view.attachBottomContentPadding
import com.talnemex.smartphone.util.view.setTitleMarquee
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SingleCollectionPageFragment :
    MvvmDiFragment<FragmentSingleCollectionBinding, SingleCollectionViewModel>(
        FragmentSingleCollectionBinding::inflate,
        SingleCollectionViewModel::class,
        { args ->
            val pageId = SingleCollectionPageFragmentArgs.fromBundle(args).pageId
            /**
             * The factory reads pageId from the raw argument bundle, because it builds the view
             * model before the navArgs delegate below is used.
             */
            SingleCollectionViewModel(pageId = pageId)
        },
    ), FiltersDialogFragment.FilterDialogParent {

    val args: SingleCollectionPageFragmentArgs by navArgs()

    private lateinit var gridLayoutManager: GridLayoutManager

    private lateinit var previewHolder: PreviewPlaybackHolder

    // Built lazily, on first use, which is the first content emission in the collector below.
    private val adapter by lazy {
        createGridCardsAdapter(router) {
            // Evaluated each time a banner asks for it, so it reflects the current content and
            // falls back to "" while none is loaded.
            val pageAnalyticId = { data.stateHandler.content?.page?.analyticId ?: "" }
            register<EmptyItem>(R.layout.item_empty) {
                StubViewHolder(it)
            }

            register<CollectionFiltersItem>(R.layout.compose_view_wrap_content) {
                FiltersComposeViewHolder(ComposeViewWrapContentBinding.bind(it), ::setupFilters)
            }

            register<MiddleBannersList>(R.layout.item_banners_block) {
                MiddleBannerBlockViewHolder(ItemBannersBlockBinding.bind(it), router, pageAnalyticId)
            }

            // This uses the same layout as the middle banners; the item type decides which holder
            // is created.
            register<BigBannersList>(R.layout.item_banners_block) {
                // Each newly visible big banner item is forwarded to previewHolder, which is
                // lateinit and assigned in initializeView.
                BigBannerBlockViewHolder(ItemBannersBlockBinding.bind(it), router, pageAnalyticId) { _, item -> previewHolder.onVisibleItemChanged(item) }
            }
        }
    }

    // Navigation pages show neither the toolbar nor the status bar padding.
    override val showToolbar: Boolean
        get() = !args.isNavigationPage
    override val useStatusBarPadding: Boolean
        get() = !args.isNavigationPage
    override val toolbar: Toolbar
        get() = binding.toolbar
    override val filterableVM: FilterableViewModel
        get() = data
    // The filters row starts out shown.
    override val isFiltersShown: MutableState<Boolean> = mutableStateOf(true)

    override fun initializeView(bundle: Bundle?) {
        super.initializeView(bundle)
        // The span count of 1 is only a starting value until the first content emission sets the
        // real one.
        gridLayoutManager = GridLayoutManager(context, 1)
        binding.list.disableDefaultChangeAnimation()
        binding.list.apply {
            layoutManager = gridLayoutManager
        }
        // On every scroll this publishes the fully visible positions; when no item is fully
        // visible, GridLayoutManager returns NO_POSITION (-1) for both ends.
        binding.list.addOnScrollListener {
            data.displayedListState.visibleIndexRangeFlow.value = IntRange(
                gridLayoutManager.findFirstCompletelyVisibleItemPosition(),
                gridLayoutManager.findLastCompletelyVisibleItemPosition(),
            )
        }
        binding.list.attachBottomContentPadding()
        // Banner items reported by the holder have their stream loaded through the view model.
        previewHolder = PreviewPlaybackHolder(binding.list) { item: BigBannerItem ->
            data.loadStream(item)
        }

        // The spacing comes from the default_item_padding dimension and is applied together with
        // the set of banner and filter holder classes.
        GridDividerItemDecoration.setTo(
            binding.list,
            binding.list.context.resources.getDimensionPixelSize(R.dimen.default_item_padding), setOf(
                BigBannerBlockViewHolder::class,
                MiddleBannerBlockViewHolder::class,
                FiltersComposeViewHolder::class,
            )
        )
        // Near the end of the list, the view model is asked to load more.
        binding.list.addOnEndReachedListener {
            data.handleScrollNearToEnd()
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bindToLifecycle(
            lifecycleOwner = viewLifecycleOwner,
            stateHandler = data.stateHandler
        )
        val contentFlow = data.stateHandler.contentFlow
        // flowWithLifecycle stops collecting below RESUMED and restarts on resume, while
        // collectLatest cancels handling of a state when a newer one arrives.
        viewScope.launch {
            contentFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { state ->
                    val collection = state.page.collection

                    // The title is set and the marquee restarted only when the name actually
                    // changes, not on every emission.
                    if (binding.toolbar.title != collection.name) {
                        binding.toolbar.title = collection.name
                        binding.toolbar.setTitleMarquee()
                    }
                    // The collection's layout type selects an integer resource holding the column
                    // count.
                    gridLayoutManager.spanCount = resources.getInteger(
                        collection.layoutSettings.type.getSpanCount()
                    )

                    adapter.showItems(state.items)

                    // The adapter is attached only once, after its first items are given, so later
                    // emissions do not reassign it and rebind the whole list.
                    if (binding.list.adapter != adapter) {
                        binding.list.adapter = adapter
                    }
                }
        }
    }

    // This fragment itself is handed to the filters dialog contract.
    override val fragment: Fragment
        get() = this

}
