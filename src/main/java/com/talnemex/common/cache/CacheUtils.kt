/*
 * Helpers that format times with DbCache's formatter and unwrap Retrofit responses together with
 * their ETag header.
 */
package com.talnemex.common.cache

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import java.util.Date
import retrofit2.HttpException
import retrofit2.Response

fun getRfc1123(timeMs: Long): String =
    DbCache.rfc1123Format.format(Date(timeMs))

/**
 * A null body, as with error statuses, throws HttpException; otherwise the data is paired with the
 * ETag, which is null if absent.
 */
internal fun <T : Any?> Response<OneItemResponse<T>>.getDataWithTag() =
    body()?.let { itemResponse ->
        DataWithTag(itemResponse.data, headers()["ETag"])
    } ?: throw HttpException(this)

internal fun <T : Any?> Response<ListItemsResponse<T>>.getListWithTag() =
    body()?.let { listResponse ->
        ListWithTag(listResponse, headers()["ETag"])
    } ?: throw HttpException(this)
