package com.talnemex.smartphone.screens

import com.talnemex.common.content.cards.CardItem

// Matches the exact card class only, not its subclasses.
class GridPersonCardMatcher(private val getGenericField: (Any) -> Any?) : (Any) -> Boolean {
    /**
     * A null from getGenericField never equals a class, so it fails.
     */
    override fun invoke(item: Any) = getGenericField(item)?.javaClass == CardItem.Person::class.java
}
