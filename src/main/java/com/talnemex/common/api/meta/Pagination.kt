/*
 * Server paging counters; offset 20, count 10 and total 35 give nextOffset 30 and hasMore true.
 */
package com.talnemex.common.api.meta

class Pagination(
    val limit: Int = 0,
    val offset: Int = 0,
    val count: Int = 0,
    val total: Int = 0
) {
    val nextOffset
        get() = offset + count

    val hasMore: Boolean get() = (offset + count) < total
}
