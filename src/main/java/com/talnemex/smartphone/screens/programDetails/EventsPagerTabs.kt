/*
 * Draws one tab per entry in pages, labelled with the event type's tab name capitalized. A tab is
 * selected when its index equals the pager's current page. Clicking a tab launches an animated
 * scroll to that page in the given coroutine scope. Tab order follows the order of pages, so each
 * tab index lines up with a pager page built from the same list.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.google.accompanist.pager.PagerState
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.ProgramEventItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EventsPagerTabs(
    private val pages: List<Pair<EventType, List<ProgramEventItem>>>,
    private val pagerState: PagerState,
    private val scope: CoroutineScope
) {
    @Composable
    operator fun invoke() {
        pages.forEachIndexed { index, pair ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                text = {
                    Text(
                        text = pair.first.toTabName().capitalize(),
                        style = MaterialTheme.typography.subtitle2
                    )
                },
                selectedContentColor = MaterialTheme.colors.primary,
                unselectedContentColor = MaterialTheme.colors.onSurface,
            )
        }
    }
}
