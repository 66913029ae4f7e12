package com.talnemex.common.content.accessability

import com.talnemex.common.api.auth.config.license.SentenceWithLinks
import com.talnemex.common.content.events.items.ProgramEventInfoItem
import com.talnemex.common.content.purchasableContent.Purchasable
import java.util.Date

/**
 * ageRestrictionConfirmed is true for every state except LoadingBeforeAgeCheck,
 * BlockedByAgeRestriction and AdultCheckRequired, which pass false.
 */
sealed class WatchAvailabilityState(
    val ageRestrictionConfirmed: Boolean = true
) {

    object Loading : WatchAvailabilityState()

    /**
     * Unlike Loading, this reports the age restriction as not yet confirmed.
     */
    object LoadingBeforeAgeCheck : WatchAvailabilityState(false)

    object RestrictedByGeo : WatchAvailabilityState()

    /**
     * Both fields may be null, so an Unavailable can carry no message and no content id.
     */
    data class Unavailable(
        val message: String? = null,
        val contentId: String? = null
    ) : WatchAvailabilityState()

    data class RestrictedForPlatform(val platforms: List<String>) : WatchAvailabilityState()

    /**
     * Keeps ageRestrictionConfirmed false, as AdultCheckRequired does.
     */
    data class BlockedByAgeRestriction(val minAge: Int) : WatchAvailabilityState(false)

    /**
     * releaseDate is always present; programEventItem is optional.
     */
    data class NotReleased(
        val releaseDate: Date,
        val programEventItem: ProgramEventInfoItem? = null
    ) : WatchAvailabilityState()

    /**
     * User must login before watching content.
     * */
    object AuthRequired : WatchAvailabilityState()

    /**
     * User must be an adult to watch this content.
     * */
    data class AdultCheckRequired(val minAge: Int) : WatchAvailabilityState(false)

    /**
     * User needs to accept new EULA before watching this content
     * */
    data class EulaAcceptanceRequired(val sentence: SentenceWithLinks) : WatchAvailabilityState()

    /**
     * Subscription is not paid
     * */
    object UnpaidSubscription : WatchAvailabilityState()

    /**
     * Purchase is required to watch paid content
     * @param byPromo is promo available for this purchase
     * */
    data class PurchaseRequired(
        val content: Purchasable.Content,
        val byPromo: Boolean
    ) : WatchAvailabilityState()

    /**
     * Purchases in app are not available
     * */
    object PurchaseIsUnavailable : WatchAvailabilityState()

    /**
     * Data is loaded.
     * @param pinRequired pin must be requested from user before watching
     * @param accessTimeInfo specifies if time limited access is in progress or free
     * */
    data class ReadyToWatch(
        val pinRequired: Boolean = false,
        val accessTimeInfo: AccessTimeInfo = AccessTimeInfo.Absent
    ) : WatchAvailabilityState(true)

    /**
     * throwable may be null, so an Error does not always carry a cause.
     */
    data class Error(val throwable: Throwable?) : WatchAvailabilityState()
}
