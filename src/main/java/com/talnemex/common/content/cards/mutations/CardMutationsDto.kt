/*
 * Gson-mapped card id with a list of timed states, each parsed into a CardMutationState.
 */
package com.talnemex.common.content.cards.mutations

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.cards.CardDto

class CardMutationsDto(
    @SerializedName("card_id")
    val id: String,
    val states: List<StateDto>
) {
    /**
     * A null disableProgressLine counts as false, so the progress line stays on.
     */
    class StateDto(
        val startAt: String,
        val endAt: String,
        @SerializedName("disable_progress_line")
        val disableProgressLine: Boolean?,
        val card: CardDto
    )
}
