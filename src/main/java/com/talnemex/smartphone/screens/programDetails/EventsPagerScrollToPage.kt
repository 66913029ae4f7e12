/*
 * Suspends the calling coroutine while the pager animates to the given page, rather than jumping
 * there at once.
 */
package com.talnemex.smartphone.screens.programDetails

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

@OptIn(ExperimentalPagerApi::class)
internal suspend fun scrollToPage(pagerState: PagerState, page: Int){
    pagerState.animateScrollToPage(page)
}
