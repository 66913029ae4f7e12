/*
 * Series details view model whose next content is the upcoming episode when one is known.
 */
package com.talnemex.common.features.contentDetails.series

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.series.SeriesDetailsScreenState
import com.talnemex.common.features.contentDetails.VodContentDetailsViewModel
import com.talnemex.common.payments.products.items.PromoCodeItem

import toothpick.Scope

class SeriesDetailsViewModel(
    scope: Scope,
    contentIdentity: ContentIdentity,
    isFirstLoad: Boolean,
    promoCode: PromoCodeItem? = null
) : VodContentDetailsViewModel<SeriesDetailsScreenState>(
    scope,
    contentIdentity,
    isFirstLoad,
    promoCode = promoCode
) {
    /**
     * Wraps the loaded item's nextEpisodeId as an episode identity; if content, item or that id is
     * null, returns this screen's own identity.
     */
    override fun nextContentIdentity(): ContentIdentity =
        stateHandler.content?.item?.nextEpisodeId?.let { ContentIdentity.episode(it) }
            ?: contentIdentity
}
