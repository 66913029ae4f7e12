package com.talnemex.common.content.votes

/** The profile's vote on an item: "up", "down" or none. */
data class VoteDto(val action: String?)
