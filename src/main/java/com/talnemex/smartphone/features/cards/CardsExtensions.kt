/*
 * Maps each card layout type to the integer resource holding its grid span count; the three NEWS
 * variants share one value, and any unlisted type falls back to the horizontal count.
 */
package com.talnemex.smartphone.features.cards

import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.smartphone.R

/**
 * Returns a resource ID, not the count, so the number itself must be read from resources with this
 * ID.
 */
fun CardLayoutType.getSpanCount(): Int = when (this) {
    CardLayoutType.VERTICAL -> R.integer.vertical_cards_count
    CardLayoutType.NEWS,
    CardLayoutType.NEWS_WITHOUT_PICTURE,
    CardLayoutType.EXTENDED_NEWS -> R.integer.news_cards_count
    CardLayoutType.SQUARE -> R.integer.square_cards_count
    CardLayoutType.PERSON -> R.integer.person_cards_count
    else -> R.integer.horizontal_cards_count
}
