/*
 * Runs the search page. Query text goes to the view model on each change and on submit,
 * suggestions show in their own list while the field has focus, and results fill a card grid. The
 * view model is created from the root scope, the page id in the bundle and MainActivity's class
 * name. As a filters dialog parent, the fragment exposes the view model as the filterable model
 * and isFiltersShown as shared state. onViewLifecycleCreated binds the page state view, collects
 * content while resumed and expands the app bar on each view model event.
 */
package com.talnemex.smartphone.screens.search

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.talnemex.common.features.filters.viewmodel.FilterableViewModel
import com.talnemex.common.content.search.EmptySearchResult
import com.talnemex.common.content.search.SearchViewModel
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentSearchBinding
import com.talnemex.smartphone.databinding.ItemEmptySearchResultBinding
import com.talnemex.smartphone.features.filters.dialog.FiltersDialogFragment
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.blocks.banners.EmptySearchResultViewHolder
import com.talnemex.smartphone.screens.createGridCardsAdapter
import com.talnemex.smartphone.screens.main.MainActivity
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * Search: the query field with its suggestions and recent queries, the filters row and the grid
 * of found cards, which loads more near its end.
 */
class SearchFragment : MvvmDiFragment<FragmentSearchBinding, SearchViewModel>(
    FragmentSearchBinding::inflate,
    SearchViewModel::class,
    { bundle ->
        SearchViewModel(KTP.openRootScope(), SearchFragmentArgs.fromBundle(bundle).pageId, MainActivity::class.java.name)
    }
), FiltersDialogFragment.FilterDialogParent {

    // The grid's layout manager and adapter are attached with the first state.
    var isInitialized = false
    // Must be assigned before it is read; reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var gridLayoutManager: GridLayoutManager

    // Shared with the filters dialog through FilterDialogParent; starts as false.
    override val isFiltersShown: MutableState<Boolean> = mutableStateOf(false)

    override val filterableVM: FilterableViewModel
        get() = data

    override val fragment: Fragment
        get() = this

    // The search field sits in its own app bar, so the shared toolbar stays hidden.
    override val showToolbar: Boolean
        get() = false

    // Lazy, so it is built on first access using the router; the grid cards adapter gets one extra
    // item type for the empty search result row.
    val cardsAdapter: DiffAdapter by lazy {
        createGridCardsAdapter(router) {
            register(
                EmptySearchResult::class.java,
                R.layout.item_empty_search_result,
                defaultMaxRecycledViewCount,
                true,
                { view: View -> EmptySearchResultViewHolder(ItemEmptySearchResultBinding.bind(view)) },
                null
            )
        }
    }

    // Lazy; it is first created when initializeView attaches it to the suggestions list.
    val suggestionsAdapter: DiffAdapter by lazy { DiffAdapter.create(SuggestionsAdapterFactoryBuilder(this)) }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.searchBack.setOnClickListener { goBack() }
        binding.suggestionsList.layoutManager = LinearLayoutManager(context)
        binding.suggestionsList.adapter = suggestionsAdapter
        // Each time the grid scrolls near its end, the view model is notified so more results can
        // be loaded.
        binding.list.addOnEndReachedListener { data.handleScrollNearToEnd() }
        setupFilters(binding.listFilters)
        binding.search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null query is passed on as an empty string. Clearing focus afterwards hides
                // the suggestions through the focus listener below.
                data.onQuerySubmitted(query.orEmpty())
                binding.search.clearFocus()
                // Returning true marks the submit as handled, so SearchView takes no default
                // action.
                return true
            }

            // Every text change goes straight to the view model; nothing here delays or merges
            // keystrokes.
            override fun onQueryTextChange(newText: String?): Boolean {
                data.onQueryChanged(newText.orEmpty())
                return true
            }
        })
        // Suggestions show only while the field is being edited.
        binding.search.setOnQueryTextFocusChangeListener { _, hasFocus ->
            binding.suggestionsList.isVisible = hasFocus
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)
        viewScope.launch {
            collectStateWhenResumed(data.stateHandler.contentFlow, this@SearchFragment, Lifecycle.State.RESUMED, this@SearchFragment)
        }
        viewScope.launch {
            // Each event expands the app bar, even when it is already expanded; this collection
            // runs in viewScope with no lifecycle state check.
            data.eventExpandAppBar.collect { binding.appBarLayout.setExpanded(true) }
        }
    }
}
