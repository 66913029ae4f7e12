/*
 * Holds two flags, ads enabled and disable-ads button enabled, compared by value.
 */
package com.talnemex.common.features.advertisement

data class AdAvailabilityState(
    val adsEnabled: Boolean,
    val disableAdsButtonEnabled: Boolean
)
