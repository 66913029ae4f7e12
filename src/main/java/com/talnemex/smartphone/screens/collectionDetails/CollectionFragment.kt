/*
 * Shows the cards of one collection in a grid, with filters and paged loading. The view model is
 * built from the navigation arguments. initializeView wires up the list and the filters. Scroll
 * callbacks report the visible range and the near-end event back to the view model.
 * onViewLifecycleCreated collects content state while the fragment is resumed, updating the
 * toolbar title, the span count and the adapter items. That collector reads gridLayoutManager,
 * which is assigned only in initializeView, so the lateinit throws if content arrives first.
 */
package com.talnemex.smartphone.screens.collectionDetails

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.common.features.filters.viewmodel.FilterableViewModel
import com.talnemex.common.features.viewmodels.cardCollection.CollectionViewModel
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.addOnScrollListener
import com.talnemex.kotlin.extensions.recyclerview.decorations.GridDividerItemDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentCollectionBinding
import com.talnemex.smartphone.features.cards.getSpanCount
import com.talnemex.smartphone.features.filters.dialog.FiltersDialogFragment
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.createGridCardsAdapter
import com.talnemex.smartphone.util.view.attachBottomContentPadding
import com.talnemex.smartphone.util.view.setTitleMarquee
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class CollectionFragment : MvvmDiFragment<FragmentCollectionBinding, CollectionViewModel>(
    FragmentCollectionBinding::inflate,
    CollectionViewModel::class,
    { bundle ->
        val args = CollectionFragmentArgs.fromBundle(bundle)
        /**
         * The passed collection's id is used when it is present; otherwise collectionId must be
         * non-null, or the !! throws.
         */
        val context = CardsContext.CollectionId(args.collection?.id ?: args.collectionId!!)
        /**
         * The view model receives its own sub-scope opened under the root scope for its
         * dependencies.
         */
        CollectionViewModel(context, args.collection, KTP.openRootScope().openSubScope(CollectionViewModel::class.java))
    },
), FiltersDialogFragment.FilterDialogParent {
    private lateinit var gridLayoutManager: GridLayoutManager

    // Created lazily on first access and then kept in the field. Besides the grid card types, it
    // registers a stub holder so that EmptyItem renders the item_empty layout.
    private val diffAdapter: DiffAdapter by lazy {
        createGridCardsAdapter(router) {
            register<EmptyItem>(R.layout.item_empty) {
                StubViewHolder<EmptyItem>(it)
            }
        }
    }

    override val filterableVM: FilterableViewModel
        get() = data

    override val fragment: Fragment
        get() = this

    // Filters start out shown.
    override val isFiltersShown: MutableState<Boolean> = mutableStateOf(true)

    override val toolbar: Toolbar?
        get() = binding.toolbar

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        // The span count of 1 is only a starting value; the content collector replaces it with the
        // collection's span count.
        gridLayoutManager = GridLayoutManager(context, 1)
        binding.list.apply {
            disableDefaultChangeAnimation()
            layoutManager = gridLayoutManager
            adapter = diffAdapter
            GridDividerItemDecoration.setTo(
                this,
                resources.getDimensionPixelSize(R.dimen.default_item_padding)
            )
            // Reports only completely visible positions. When no item is fully visible, both
            // finders return RecyclerView.NO_POSITION (-1), so the range becomes -1..-1.
            addOnScrollListener {
                data.displayedListState.visibleIndexRangeFlow.value = gridLayoutManager.run {
                    IntRange(
                        findFirstCompletelyVisibleItemPosition(),
                        findLastCompletelyVisibleItemPosition()
                    )
                }
            }
            attachBottomContentPadding()
            // Lets the view model fetch the next page as the user nears the end of the list.
            addOnEndReachedListener {
                data.handleScrollNearToEnd()
            }
        }
        binding.listFilters.apply {
            setupFilters(this)
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)
        // flowWithLifecycle limits updates to the RESUMED state. collectLatest cancels an
        // unfinished update when a newer state arrives.
        viewScope.launch {
            data.stateHandler.contentFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    val cardsListState = it.cardsListState
                    val collection = it.collection
                    // The title is compared first so that setTitleMarquee is not reapplied on
                    // every emission with an unchanged name.
                    if (binding.toolbar.title != collection.name) {
                        binding.toolbar.title = collection.name
                        binding.toolbar.setTitleMarquee()
                    }
                    // The integer resource is chosen by the collection's layout type, so changing
                    // that type re-spans the grid on the next emission.
                    gridLayoutManager.spanCount = resources.getInteger(collection.layoutSettings.type.getSpanCount())
                    // A trailing loading item is shown while more cards are being fetched
                    diffAdapter.showItems(cardsListState.items + listOfNotNull(LoadingItem.takeIf { cardsListState.isLoading }))
                }
        }
    }
}
