/*
 * Captures one collection page as a value: the page, its optional filters and the items on
 * display. Equality and hash code cover all three fields, including the private filters. Two
 * states with the same page and items but different filters are therefore unequal.
 */
package com.talnemex.smartphone.screens.singleCollection

import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.difflist.WithId

class SingleCollectionState(
    val page: PageItem.SingleCollection,
    private val filters: CollectionFiltersItem?,
    val items: List<WithId>
) {
    override fun toString(): String = "SingleCollectionState(page=$page, filters=$filters, items=$items)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SingleCollectionState) return false

        if (page != other.page) return false
        if (filters != other.filters) return false
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        var result = page.hashCode()
        // Null filters contribute 0 to the 31-multiplier hash combination.
        result = 31 * result + (filters?.hashCode() ?: 0)
        result = 31 * result + items.hashCode()
        return result
    }

}
