/*
 * Maps the server's access answer for a piece of content onto a closed set of AccessStatus types
 * that carry the reason and whether playback is allowed. Each response goes through fromDto, which
 * looks up the reason key, then picks a subscription, unlimited purchase, rental or
 * rental-in-progress type from the optional reason object and rent plan. Whatever fits none of
 * those becomes Other, so every response gets a status. A list of responses can also be collected
 * into a map keyed by resource id.
 */
package com.talnemex.common.content.purchases

import com.talnemex.common.content.base.dtos.ExtendedAccessDto
import com.talnemex.common.content.events.items.PeriodItem
import com.talnemex.kotlin.extensions.enums.WithKey
import com.talnemex.libcommonutils.time.DateFormatHelper

import java.io.Serializable
import java.util.Date

/**
 * allowed defaults to true, so only Other can carry allowed = false.
 */
sealed class AccessStatus(
        val reason: ReasonType,
        val allowed: Boolean = true
) : Serializable {
    /**
     * Each constant's key is the exact reason string from the server that fromDto matches against.
     */
    enum class ReasonType(override val key: String) : WithKey, Serializable {
        SUBSCRIPTION_ON_HOLD("subscription_on_hold"),
        RESTRICTED_BY_GEO("restricted_by_geo"),
        NOT_AUTHORIZED("not_authorized"),
        NOT_PURCHASED("not_purchased"),
        SUBSCRIBED("subscribed"),
        RENTED("rented"),
        UNKNOWN("unknown")
    }

    /**
     * Covers denied access and allowed responses that fit no purchase or subscription shape; it
     * keeps the server's allowed flag as it came.
     */
    class Other(
            reason: ReasonType,
            allowed: Boolean
    ) : AccessStatus(reason, allowed)

    // Groups the purchase-based statuses; each of them extends AccessStatus directly.
    sealed class Purchased {
        class Unlimited(
                reason: ReasonType
        ) : AccessStatus(reason)

        /**
         * A rental whose status is "active", so only the viewing duration and the expiry are kept.
         */
        class RentActivated(
                reason: ReasonType,
                val availableForDuration: PeriodItem,
                val expiresAt: Date
        ) : AccessStatus(reason)

        /**
         * A rental with status "purchased" keeps both the window to start watching and the viewing
         * duration, with the expiry.
         */
        class Rented(
                reason: ReasonType,
                val startWatchingInPeriod: PeriodItem,
                val availableForDuration: PeriodItem,
                val expiresAt: Date
        ) : AccessStatus(reason)
    }

    class Subscribed(reason: ReasonType) : AccessStatus(reason)

    /**
     * Prints only allowed and reason, so subtype fields such as expiresAt stay out of logs.
     */
    override fun toString(): String =
            "AccessStatus(allowed=$allowed, reason=$reason)"

    val isRestrictedByGeo: Boolean get() = reason == ReasonType.RESTRICTED_BY_GEO
    val isNotAuthorized: Boolean get() = reason == ReasonType.NOT_AUTHORIZED
    val isNotPurchased: Boolean get() = reason == ReasonType.NOT_PURCHASED
    val isSubscriptionOnHold: Boolean get() = reason == ReasonType.SUBSCRIPTION_ON_HOLD

    companion object {
        fun fromDto(dto: ExtendedAccessDto): AccessStatus {
            // An unrecognised or new reason string falls back to UNKNOWN rather than failing.
            val reasonType = ReasonType.values().find { it.key == dto.reason }
                    ?: ReasonType.UNKNOWN
            val accessStatus: AccessStatus? =
                    if (dto.allowed) {
                        // An allowed response with no reason object falls through to Other(reason,
                        // true).
                        dto.reasonObject?.let { reasonObj ->
                            if (reasonObj.rentPlan == null) {
                                if (reasonObj.status == "active")
                                    Subscribed(reasonType)
                                else null
                            } else {
                                val startWatchingInPeriod =
                                        PeriodItem.fromDto(reasonObj.rentPlan.startWatchingInPeriod)
                                val availableForDuration =
                                        PeriodItem.fromDto(reasonObj.rentPlan.availableForDuration)

                                // One unlimited period is enough: a finite start window with an
                                // unlimited duration still yields Unlimited, and its status is not
                                // checked.
                                if (startWatchingInPeriod.isUnlimited
                                        || availableForDuration.isUnlimited) {
                                    Purchased.Unlimited(reasonType)
                                } else {
                                    if (reasonObj.status == "purchased") {
                                        Purchased.Rented(
                                                reasonType,
                                                startWatchingInPeriod,
                                                availableForDuration,
                                                DateFormatHelper.parseDateString(dto.expiresAt)
                                        )
                                    } else {
                                        // Example: allowed = true, reason "rented", both periods
                                        // finite, status "active" gives RentActivated with the
                                        // parsed expiresAt; any status other than "purchased" or
                                        // "active" gives Other.
                                        if (reasonObj.status == "active") {
                                            Purchased.RentActivated(
                                                    reasonType,
                                                    availableForDuration,
                                                    DateFormatHelper.parseDateString(dto.expiresAt)
                                            )
                                        } else {
                                            null
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        null
                    }
            // Denied access, or any allowed case that produced no status, ends here with the
            // original flag.
            return accessStatus ?: Other(reasonType, dto.allowed)
        }

        /**
         * fromDto always returns a status, so every dto gets an entry; if two dtos share a
         * resource id, toMap keeps the later one.
         */
        fun fromDtoMapByContentId(dtos: List<ExtendedAccessDto>): Map<String, AccessStatus> =
                dtos.mapNotNull { dto ->
                    fromDto(dto)?.let { dto.resource.id to it }
                }.toMap()
    }
}
