/*
 * Value holder for two date bounds and a channel id; two instances are equal, and hash alike,
 * whenever all three fields match.
 */
package com.talnemex.tv.guide.core.data

import java.util.Date

class EventsParams(
    val endsAfter: Date,
    val startsBefore: Date,
    val channelId: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventsParams) return false

        if (endsAfter != other.endsAfter) return false
        if (startsBefore != other.startsBefore) return false
        if (channelId != other.channelId) return false

        return true
    }

    /**
     * Combines with a multiplier of 31 the same fields that equals compares, so equal instances
     * always produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = endsAfter.hashCode()
        result = 31 * result + startsBefore.hashCode()
        result = 31 * result + channelId.hashCode()
        return result
    }

    override fun toString(): String {
        return "EventsParams(endsAfter=$endsAfter, startsBefore=$startsBefore, channelId=$channelId)"
    }
}
