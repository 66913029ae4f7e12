/*
 * Builds an AllItemsLoader from a lambda instead of a subclass.
 */
package com.talnemex.common.api

import com.talnemex.common.api.response.ListItemsResponse

import rx.Single

class AllItemsLoaderImpl<T>(
        private val createLoad: (offset: Int, pageSize: Int) -> Single<ListItemsResponse<T>>
) : AllItemsLoader<T>() {
    override fun createLoad(offset: Int, pageSize: Int): Single<ListItemsResponse<T>> {
        // createLoad here names the constructor lambda, not this method, so the call does not
        // recurse.
        return createLoad.invoke(offset, pageSize)
    }
}
