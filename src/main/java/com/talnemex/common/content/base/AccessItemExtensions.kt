/*
 * Picks an error message resource for an access result: null access gives the generic unavailable
 * text, and fail reasons give specific titles.
 */
package com.talnemex.common.content.base

import com.talnemex.common.R

/**
 * SUBSCRIBED, RENTED and UNKNOWN give null, meaning no error text.
 */
fun AccessItem?.getErrorRes(): Int? = if (this == null) {
    R.string.unavailable_for_this_user_short
} else when (reason) {
    AccessItem.ReasonType.NOT_PURCHASED -> R.string.not_purchased_title
    AccessItem.ReasonType.NOT_AUTHORIZED -> R.string.need_auth_title
    AccessItem.ReasonType.SUBSCRIPTION_ON_HOLD -> R.string.hold_subscription_label
    AccessItem.ReasonType.RESTRICTED_BY_GEO -> R.string.access_geo_restriction_title
    else -> null
}
