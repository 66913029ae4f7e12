/*
 * Lets callers turn a list of cards into a flow that can emit null.
 */
package com.talnemex.common.content.stream

import com.talnemex.common.content.cards.CardInfo
import kotlinx.coroutines.flow.Flow

fun interface ObservePreviewItemInterface {
    operator fun invoke(cards: List<CardInfo>): Flow<PreviewItem?>
}
