package com.talnemex.incremental.list.interfaces

/** A list source that loads more items when the user scrolls near the end of the list. */
interface CanHandleScrollNearToEnd {
    fun handleScrollNearToEnd()
}
