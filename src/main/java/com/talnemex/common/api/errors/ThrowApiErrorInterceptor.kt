/*
 * An OkHttp interceptor that throws an ApiError for every response with status 400 or above, so
 * those responses fail the call instead of being returned. parse builds the error from the JSON
 * body when the body can be read.
 */
package com.talnemex.common.api.errors

import com.talnemex.common.api.json.GSON
import com.talnemex.common.api.response.BaseServerResponse
import okhttp3.Interceptor
import okhttp3.Response

object ThrowApiErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        return if (response.code >= 400) {
            throw parse(response)
        } else {
            response
        }
    }

    fun parse(response: Response): ApiError {
        // The body can only be read once, so it is parsed a single time and any failure is ignored
        val serverResponse = runCatching {
            response.body?.charStream()?.use { reader -> GSON.fromJson(reader, BaseServerResponse::class.java) }
        }.getOrNull()
        return ApiError(
            origin = null,
            status = response.code,
            errors = serverResponse?.errorsSet,
            popup = serverResponse?.meta?.popup,
            messageText = serverResponse?.errors?.firstOrNull()?.title,
            url = response.request.url.toString()
        )
    }
}
