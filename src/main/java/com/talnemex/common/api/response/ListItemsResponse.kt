/*
 * A page of items; paginationTotalCount reads the meta's pagination total.
 */
package com.talnemex.common.api.response

import com.talnemex.common.api.meta.Meta

class ListItemsResponse<T>(val data: List<T>, val meta: Meta = Meta()) {
    val paginationTotalCount: Int
        get() = meta.pagination.total
}
