package com.talnemex.incremental.list

/**
 * Holds the items shown so far and whether a load is running; mapping keeps the loading flag.
 */
data class ItemsListState<T>(
    val items: List<T>,
    val isLoading: Boolean
) {
    fun <R> mapItems(map: (T) -> R) =
        ItemsListState(items = items.map(map), isLoading = isLoading)

    companion object {
        // isLoading defaults to true.
        fun <T> empty(isLoading: Boolean = true) = ItemsListState<T>(
            items = emptyList(),
            isLoading = isLoading
        )
    }
}
