/*
 * Holds an access decision for a resource. fromDto builds it from an AccessDto, turning the reason
 * string into a ReasonType and parsing the expiry string into a Date. isFailReason splits the
 * reasons into failing and succeeding ones.
 */
package com.talnemex.common.content.base

import com.talnemex.common.content.base.dtos.AccessDto
import com.talnemex.kotlin.extensions.enums.WithKey
import com.talnemex.libcommonutils.time.DateFormatHelper
import java.util.Date

data class AccessItem(
    val allowed: Boolean,
    val reason: ReasonType,
    val resource: ItemWithId,
    val expiresAt: Date?,
    val userId: String?,
) {
    /**
     * key must match the reason string sent in AccessDto.
     */
    enum class ReasonType(override val key: String) : WithKey {
        SUBSCRIPTION_ON_HOLD("subscription_on_hold"),
        RESTRICTED_BY_GEO("restricted_by_geo"),
        NOT_AUTHORIZED("not_authorized"),
        NOT_PURCHASED("not_purchased"),
        SUBSCRIBED("subscribed"),
        RENTED("rented"),
        UNKNOWN("unknown");

        /**
         * UNKNOWN counts as success, so an unrecognized or missing reason never fails access by
         * itself.
         */
        fun isFailReason() = when (this) {
            // The next reasons should make the state Fail.
            SUBSCRIPTION_ON_HOLD,
            RESTRICTED_BY_GEO,
            NOT_AUTHORIZED,
            NOT_PURCHASED -> true
            // The next reasons should make the state Success
            SUBSCRIBED,
            RENTED,
            UNKNOWN -> false
        }
    }

    companion object {
        /**
         * The reason string picks the first entry with an equal key: "rented" gives RENTED, while
         * "foo" or null gives UNKNOWN. A null expiry string leaves expiresAt null.
         */
        fun fromDto(
            dto: AccessDto,
            userId: String?,
        ) = AccessItem(
            allowed = dto.allowed,
            reason = dto.reason?.let { key -> ReasonType.entries.firstOrNull { it.key == key } }
                ?: ReasonType.UNKNOWN,
            resource = dto.resource,
            expiresAt = dto.expiresAt?.let { DateFormatHelper.parseDateString(it) },
            userId = userId,
        )
    }
}
