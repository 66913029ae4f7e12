/*
 * Maps each person cards type to a card layout. The when covers every case of the sealed class, so
 * it needs no else branch.
 */
package com.talnemex.common.content.actors

import com.talnemex.common.content.cardCollection.CardLayoutType

internal fun PersonCardsType.getCardLayoutType(): CardLayoutType {
    return when (this) {
        PersonCardsType.MoviesAndSeries, PersonCardsType.Programs -> CardLayoutType.HORIZONTAL
        PersonCardsType.AudioShows -> CardLayoutType.SQUARE
    }
}
