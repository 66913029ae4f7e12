package com.talnemex.smartphone.screens

import com.talnemex.common.content.cards.CardItem

// Matches the exact card class only, not its subclasses.
class GridHorizontalCommonCardMatcher(private val getGenericField: (Any) -> Any?) :
    (Any) -> Boolean {
    /**
     * A null from getGenericField never equals a class, so it fails.
     */
    override fun invoke(item: Any) =
        getGenericField(item)?.javaClass == CardItem.Horizontal.Common::class.java
}
