/*
 * Singleton row with the fixed id "loading" and an always empty item list.
 */
package com.talnemex.common.content.base

import com.talnemex.difflist.WithId

object LoadingItem : ContentRow, WithId {
    override val id = "loading"
    override val items: List<WithId>
        get() = emptyList()
}
