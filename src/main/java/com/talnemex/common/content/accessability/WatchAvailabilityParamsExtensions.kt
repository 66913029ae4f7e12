/*
 * Converts playable content info into watch availability params and derives an
 * inappropriate-content flag from their rating.
 */
package com.talnemex.common.content.accessability

import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.payments.products.items.PromoCodeItem

/**
 * Identity, parent id and type come from the nested content; promo code defaults to null.
 */
fun PlayableContentInfo.toWatchAvailabilityParams(promoCodeItem: PromoCodeItem? = null) =
    WatchAvailabilityParams(
        identity = content.identity,
        parentId = content.parentId,
        playableType = content.type,
        purchasableIdentity = purchasableIdentity,
        free = free,
        platforms = platforms,
        ratingItem = ratingItem,
        promoCodeItem = promoCodeItem
    )

/**
 * A null rating yields false.
 */
val WatchAvailabilityParams.mayBeInappropriate: Boolean
    get() = ratingItem?.mayBeInappropriate ?: false
