/*
 * Helpers over the page tree: they pick the main page, search the tree by id, map built-in page
 * types to card lists and turn a page into a card.
 */
package com.talnemex.common.content.pages.dtos

import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.images.CardImages

/**
 * This is the index of the first page flagged indexPage; when no page is flagged, or the list is
 * empty, indexOfFirst gives -1 and 0 is used.
 */
fun List<PageItem>.mainPageIndex() = indexOfFirst { it.info.indexPage }.takeIf { it >= 0 } ?: 0

internal fun PageItem.BuiltIn.Type.toCardsType(): CardsType? =
    when (this) {
        PageItem.BuiltIn.Type.WATCH_LATER -> CardsType.UserBased.ContinueWatching
        PageItem.BuiltIn.Type.FAVORITES -> CardsType.UserBased.Favourites
        else -> null
    }

/**
 * The search is depth-first, and firstNotNullOf throws when no page or subpage matches;
 * runCatching turns that into null.
 */
fun List<PageItem>.findPageById(pageId: String): PageItem? = kotlin.runCatching {
    firstNotNullOf { page ->
        when {
            pageId == page.id -> page
            else -> page.getSubpages()?.findPageById(pageId)
        }
    }
}.getOrNull()

fun PageItem.getSubpages(): List<PageItem>? = when (this) {
    is PageItem.Navigation -> subpages
    is PageItem.Blocks -> subpages
    else -> null
}

fun PageItem.toCardInfo(): CardInfo = CardInfo(
    id = this.id,
    title = this.info.name,
    resourceId = this.id,
    deeplink = null,
    inappropriate = false,
    progress = null,
    contentType = ContentType.PAGES,
    contentImage = CardImages(
        card16By9 = this.info.catalogPreview,
    )
)
