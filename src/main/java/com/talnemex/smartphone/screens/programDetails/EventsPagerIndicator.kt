/*
 * Draws the tab-row indicator so that it tracks the pager's scroll position, in the form a TabRow
 * indicator lambda expects.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.material.MaterialTheme
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset

@OptIn(ExperimentalPagerApi::class)
internal class EventsPagerIndicator(private val pagerState: PagerState) {
    @Composable
    operator fun invoke(tabPositions: List<TabPosition>) {
        // pagerTabIndicatorOffset moves and resizes the indicator between the given tab positions
        // as the pager state scrolls, so it slides between tabs rather than jumping.
        TabRowDefaults.Indicator(
            Modifier.pagerTabIndicatorOffset(
                pagerState,
                tabPositions
            ), color = MaterialTheme.colors.primary
        )
    }
}
