/*
 * Narrows the content details view model to VodContentState screen states, adding only constructor
 * forwarding.
 */
package com.talnemex.common.features.contentDetails

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.vod.VodContentState
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.player.RelatedContentContext

import toothpick.Scope

/**
 * The promoCode argument reaches the parent as promoCodeItem; omitted arguments default to
 * RelatedContentContext.Empty and null.
 */
abstract class VodContentDetailsViewModel<ScreenState : VodContentState>(
    scope: Scope,
    contentIdentity: ContentIdentity,
    isFirstLoad: Boolean,
    relatedContentContext: RelatedContentContext = RelatedContentContext.Empty,
    promoCode: PromoCodeItem? = null
) : ContentDetailsViewModel<ScreenState>(
    scope,
    contentIdentity,
    isFirstLoad,
    relatedContentContext = relatedContentContext,
    promoCodeItem = promoCode
)
