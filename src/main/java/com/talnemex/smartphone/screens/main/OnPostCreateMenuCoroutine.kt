/*
 * Runs the menu setup after creation: it waits for the first non-null menu state, builds the
 * navigation controller, then collects later menu changes combined with main-page visibility.
 */
package com.talnemex.smartphone.screens.main

import android.os.Bundle
import com.talnemex.common.features.main.MainViewModel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class OnPostCreateMenuCoroutine(
    private val viewModel: MainViewModel,
    private val activity: MainActivity,
    private val savedInstanceState: Bundle?
) {
    suspend operator fun invoke() {
        var initialState = viewModel.menuState.filterNotNull().first()
        with(activity) {
            // contentEquals compares the ids element by element; a missing bundle or key gives
            // null, which matches only a null id array.
            val samePageIds = savedInstanceState?.getStringArray("menu_page_ids").contentEquals(getPageIds(initialState))
            initNavController(initialState, samePageIds)
        }

        OnPostCreateMenuFilterFlow(
            viewModel.menuState.combine(
                viewModel.isMainPageVisible,
                OnPostCreateCombineLambda(activity)
            ).filterNotNull(),
            activity
        ).collect(OnPostCreateMenuStateCollector(activity))
    }
}
