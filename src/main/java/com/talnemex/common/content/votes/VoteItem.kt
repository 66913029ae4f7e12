/*
 * Maps vote action strings to UP, DOWN or NONE; null gives NONE, and an unmatched string makes
 * first throw.
 */
package com.talnemex.common.content.votes

enum class VoteItem(val key: String) {
    UP("up"),
    DOWN("down"),
    NONE("");

    companion object {
        fun fromDto(dto: VoteDto) = from(dto.action)

        private fun from(s: String?) = s?.let { key -> values().first { it.key == key } } ?: NONE
    }
}
