/*
 * Wraps a single CardDto as the payload of one favorite entry.
 */
package com.talnemex.common.content.favorites

import com.talnemex.common.content.cards.CardDto

data class FavoriteDto(
    val card: CardDto,
)
