/*
 * Turns the availability answer into a serializable item, parsing the type string into an enum and
 * logging the result.
 */
package com.talnemex.common.api.auth.items

import com.talnemex.common.api.auth.dtos.UserAvailabilityDto
import com.talnemex.utils.Log
import java.io.Serializable

data class UserAvailabilityItem(
    val isSingUpNeeded: Boolean = false,
    val format: String? = null,
    val type: Type
) : Serializable {
    companion object {
        /**
         * available is copied into isSingUpNeeded unchanged; Type.parse runs a second time for the
         * log message.
         */
        fun fromDto(dto: UserAvailabilityDto) = UserAvailabilityItem(
            isSingUpNeeded = dto.available,
            type = Type.parse(dto.type),
            format = dto.format
        ).also {
            Log.d(this, "fromDto() isAvailable=${dto.available} format=${dto.format} type=${Type.parse(dto.type)}")
        }
    }

    /**
     * A null or unmatched key gives MSISDN, so UNKNOWN comes only from the exact key "unknown".
     */
    enum class Type(val key: String) : Serializable {
        EMAIL("email"),
        MSISDN("msisdn"),
        UNKNOWN("unknown");

        companion object {
            // Unmatched keys fall back to MSISDN
            fun parse(string: String?): Type = values().find { it.key == string }
                ?: MSISDN
        }
    }
}
