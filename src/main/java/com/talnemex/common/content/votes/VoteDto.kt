/*
 * A vote reduced to one nullable action string.
 */
package com.talnemex.common.content.votes

data class VoteDto(val action: String?)
