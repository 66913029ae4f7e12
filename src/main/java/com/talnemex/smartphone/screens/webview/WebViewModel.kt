/*
 * Holds the page state for one page id; null items from ObservePageItem are dropped before the
 * state handler sees them.
 */
package com.talnemex.smartphone.screens.webview

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.filterNotNull
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.features.blocks.ObservePageItem
import com.talnemex.common.ui.pagestate.PageStateHandler

class WebViewModel(
    private val pageId: String,
) : ViewModel() {
    val stateHandler: PageStateHandler<PageItem> = PageStateHandler(ObservePageItem(pageId).filterNotNull())
}
