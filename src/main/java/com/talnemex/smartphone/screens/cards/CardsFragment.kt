/*
 * Shows a grid of cards of one type and context and lets the user select and delete them. The view
 * model is built from the navigation arguments. initializeView wires the grid, its scroll and
 * end-reached listeners and swipe handling. onViewLifecycleCreated then collects the view model's
 * content while resumed, and one selection state drives the adapter, swipe permission and action
 * mode. Clicks, long-presses, swipes and action-mode buttons all go through the view model's
 * delete items handler.
 */
package com.talnemex.smartphone.screens.cards

import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.common.features.viewmodels.cardCollection.CardsViewModel
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.addOnScrollListener
import com.talnemex.kotlin.extensions.recyclerview.decorations.GridDividerItemDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentCardsBinding
import com.talnemex.smartphone.features.cards.getSpanCount
import com.talnemex.smartphone.screens.createGridCardsSelectionAdapter
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.util.DeleteActionModeCallback
import com.talnemex.smartphone.util.SwipeItemTouchHelper
import com.talnemex.smartphone.util.setState
import com.talnemex.smartphone.util.view.attachBottomContentPadding

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The third constructor argument rebuilds CardsViewModel from the argument bundle, turning the
 * content type array back into a list.
 */
class CardsFragment : MvvmDiFragment<FragmentCardsBinding, CardsViewModel>(
    FragmentCardsBinding::inflate,
    CardsViewModel::class,
    { bundle -> CardsFragmentArgs.fromBundle(bundle).run { CardsViewModel(type, cardsContext, contentTypes.toList(), recommendationContext) } }
) {
    private val args: CardsFragmentArgs by navArgs()
    // Built on first access, which happens in initializeView when it is set on the list.
    val diffAdapter by lazy {
        createGridCardsSelectionAdapter(
            router,
            { cardItem, _ ->
                data.deleteItemsHandler.toggle(cardItem.id)
            },
            {
                // Null content counts as selection not allowed.
                val state = data.stateHandler.content?.selectionState
                // A long-press starts selection only when it is allowed and not already active;
                // returning true consumes the long-click.
                if (state?.isSelectionAllowed == true && state.isSelectionMode.not()) {
                    data.deleteItemsHandler.startSelection(it.id)
                    true
                } else false
            }
        ) {
            // Stub holder for empty placeholder items
            register(
                EmptyItem::class.java,
                R.layout.item_empty,
                defaultMaxRecycledViewCount,
                true,
                { StubViewHolder<EmptyItem>(it) },
                null
            )
        }
    }
    override val showToolbar: Boolean
        get() = !args.isNavigationPage
    override val useStatusBarPadding: Boolean
        get() = !args.isNavigationPage
    override val toolbar: Toolbar
        get() = binding.toolbar
    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        setHasOptionsMenu(true)
        // The span count is an integer resource chosen by the layout type from the view model's
        // layout config.
        val spanCount = resources.getInteger(data.getLayoutConfig().type.getSpanCount())
        val layoutManager = GridLayoutManager(context, spanCount)
        binding.apply {
            // The toolbar is set up only outside navigation pages, matching showToolbar and
            // useStatusBarPadding.
            if (!args.isNavigationPage) {
                toolbar.setNavigationOnClickListener { goBack() }
                toolbar.title = args.title.orEmpty()
                appBar.isVisible = true
            }
            list.disableDefaultChangeAnimation()
            list.layoutManager = layoutManager
            list.adapter = diffAdapter
            GridDividerItemDecoration.setTo(
                list,
                list.context.resources.getDimensionPixelSize(R.dimen.default_item_padding)
            )
            // Each scroll publishes the fully visible positions, e.g. 3..8. If no item is fully
            // visible, both calls return -1, giving -1..-1.
            list.addOnScrollListener {
                data.displayedListState.visibleIndexRangeFlow.value =
                    layoutManager.findFirstCompletelyVisibleItemPosition()..layoutManager.findLastCompletelyVisibleItemPosition()
            }
            list.attachBottomContentPadding()
            // Reaching the end of the list asks the view model to load more.
            list.addOnEndReachedListener { data.handleScrollNearToEnd() }
            ItemTouchHelper(swipeItemTouchHelper).attachToRecyclerView(binding.list)
        }
    }
    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // The callback sends the user to the sign-in screen.
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler) {
            findNavController().navigate(R.id.actionSignIn)
        }
        data.deleteItemsHandler.collectEvents(this, args.isNavigationPage)
        viewScope.launch {
            // Collection runs only while resumed, and collectLatest drops work for a state once a
            // newer one arrives.
            data.stateHandler.contentFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { state ->
                swipeItemTouchHelper.setSwipeAllowed(state.selectionState.isSelectionAllowed && state.selectionState.isSelectionMode.not())
                actionModeCallback.setState(view, state.selectionState)
                // Groups are flattened in order, with a LoadingItem appended while loading; two
                // groups of 2 and 3 items during loading give 6 entries.
                diffAdapter.showItems(state.selectionState.groups.flatMap { it.items } + listOfNotNull(LoadingItem.takeIf { state.isItemsLoading })
                )
            }
        }
    }
    // Swiping an item deletes it through the handler. This is created with the fragment, so it
    // exists before initializeView attaches it.
    val swipeItemTouchHelper = SwipeItemTouchHelper { data.deleteItemsHandler.delete(it) }
    // The first lambda ends selection when the action mode closes; the second commits the
    // deletion.
    val actionModeCallback =
        DeleteActionModeCallback({ data.deleteItemsHandler.stopSelection() }) { data.deleteItemsHandler.commit() }
    override fun onPause() {
        // The action mode is finished on pause because its state updates only arrive while
        // resumed.
        actionModeCallback.finishActionMode()
        super.onPause()
    }
    companion object {
        /**
         * The title is null, so the toolbar title becomes empty when the page is not a navigation
         * page.
         */
        private fun createCardsFragmentWithArgs(
            type: CardsType,
            cardsContext: CardsContext,
            contentTypes: List<ContentType>,
            isNavigationPage: Boolean
        ) = CardsFragment().apply {
            arguments = CardsFragmentArgs(
                title = null,
                type = type,
                cardsContext = cardsContext,
                contentTypes = contentTypes.toTypedArray(),
                isNavigationPage = isNavigationPage
            ).toBundle()
        }

        fun createForFavorites(cardsContext: CardsContext, contentTypes: List<ContentType>, isNavigationPage: Boolean) =
            createCardsFragmentWithArgs(CardsType.UserBased.Favourites, cardsContext, contentTypes, isNavigationPage)

        fun createForContinueWatching(cardsContext: CardsContext, contentTypes: List<ContentType>, isNavigationPage: Boolean) =
            createCardsFragmentWithArgs(CardsType.UserBased.ContinueWatching, cardsContext, contentTypes, isNavigationPage)
    }
}
