/*
 * Suggestion row model; fromDto uses the suggestion text as both value and id, so equal texts
 * share an id.
 */
package com.talnemex.common.content.search

import com.talnemex.difflist.WithId

class SuggestionItem(
    val value: String,
    override val id: String,
    val isLocal: Boolean
) : WithId {
    companion object {
        fun fromDto(dto: SuggestionDto, isLocal: Boolean = false) =
            SuggestionItem(dto.value, dto.value, isLocal)
    }
}
