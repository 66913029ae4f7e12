/*
 * Gives the pages repository's flow for one page id as a callable object; the flow can emit null.
 */
package com.talnemex.common.features.blocks

import com.talnemex.common.RepoSet
import com.talnemex.common.content.pages.dtos.PageItem
import kotlinx.coroutines.flow.Flow

object ObservePageItem {
    operator fun invoke(pageId: String): Flow<PageItem?> = RepoSet.pages.pageFlow(pageId)
}
