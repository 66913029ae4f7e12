/*
 * Exposes the state of one navigation page by passing the page-item stream, with null emissions
 * dropped, into a PageStateHandler.
 */
package com.talnemex.common.content.navigation

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.features.blocks.ObservePageItem
import com.talnemex.common.ui.pagestate.PageStateHandler
import kotlinx.coroutines.flow.filterNotNull

class NavigationPageViewModel(val pageId: String) : ViewModel() {

    val stateHandler = PageStateHandler<PageItem>(
        ObservePageItem(pageId).filterNotNull()
    )
}
