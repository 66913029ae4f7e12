/*
 * Loads every item of a paged list by calling createLoad with growing offsets and merging the
 * pages into one response. The whole loop runs on the io scheduler and blocks on each page in
 * turn.
 */
package com.talnemex.common.api

import com.talnemex.common.api.meta.Meta
import com.talnemex.common.api.response.ListItemsResponse

import rx.Single
import rx.schedulers.Schedulers

abstract class AllItemsLoader<T> {
    abstract fun createLoad(offset: Int, pageSize: Int): Single<ListItemsResponse<T>>

    fun getAll(): Single<ListItemsResponse<T>> {
        return Single.fromCallable {
            val data = mutableListOf<T>()
            var nextOffset = 0
            var meta: Meta

            // Load page by page until the reported total is reached
            do {
                // If one page fails, the error ends the loop and fails the returned Single.
                val response = createLoad(nextOffset, ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL).toBlocking().value()
                meta = response.meta
                data.addAll(response.data)
                nextOffset = meta.pagination.nextOffset
            } while (nextOffset < meta.pagination.total)

            // The meta attached here comes from the last page only.
            ListItemsResponse(data, meta)
        }.subscribeOn(Schedulers.io())
    }
}
