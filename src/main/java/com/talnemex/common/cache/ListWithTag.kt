/*
 * Pairs a list response with its tag, which may be null.
 */
package com.talnemex.common.cache

import com.talnemex.common.api.response.ListItemsResponse

data class ListWithTag<T>(val list: ListItemsResponse<T>, val eTag: String?)
