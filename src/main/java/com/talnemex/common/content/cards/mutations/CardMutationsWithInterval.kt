/*
 * Pairs a list of card mutation states with one Interval value.
 */
package com.talnemex.common.content.cards.mutations

import com.talnemex.tv.guide.core.data.Interval

data class CardMutationsWithInterval(
    val interval: Interval,
    val cardMutations: List<CardMutationState>
)
