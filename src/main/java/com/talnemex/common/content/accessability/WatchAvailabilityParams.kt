/*
 * Bundles the content, purchase, platform, rating and promo code data that a watch availability
 * check takes as one immutable value.
 */
package com.talnemex.common.content.accessability

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.base.RatingItem
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.products.items.PromoCodeItem

/**
 * Only ratingItem has a default; promoCodeItem must be passed explicitly, even when null.
 */
data class WatchAvailabilityParams(
    val identity: ContentIdentity,
    val parentId: String?,
    val playableType: PlayableContent.Type,
    val purchasableIdentity: PurchasableIdentity.Content?,
    val free: Boolean,
    val platforms: List<String>,
    val ratingItem: RatingItem? = null,
    val promoCodeItem: PromoCodeItem?
)
