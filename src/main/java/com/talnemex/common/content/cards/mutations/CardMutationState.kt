package com.talnemex.common.content.cards.mutations

import com.talnemex.common.content.Progress
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.difflist.WithId
import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.tv.guide.core.data.Interval

data class CardMutationState(
    val cardInfo: CardInfo,
    val interval: Interval
) : WithId {

    companion object {
        /**
         * Only an explicit true disables the progress line; null or false gets a dynamic progress
         * over the same interval stored in the state.
         */
        fun fromDto(dto: CardMutationsDto.StateDto): CardMutationState {
            val start = DateFormatHelper.parseDateString(dto.startAt)
            val end = DateFormatHelper.parseDateString(dto.endAt)
            val interval = Interval(start, end)
            return CardMutationState(
                cardInfo = CardInfo.fromDto(
                    dto = dto.card,
                    progress = if (dto.disableProgressLine == true) null else Progress.Dynamic(interval)
                ),
                interval = interval
            )
        }
    }

    /**
     * The state's id is the card's id, so states for the same card share one id.
     */
    override val id: String
        get() = cardInfo.id
}
