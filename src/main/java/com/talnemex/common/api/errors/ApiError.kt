/*
 * Wraps a failed HTTP response as an IOException that carries the status, the server error ids, a
 * popup and the request URL. messageText becomes the exception message and origin becomes its
 * cause.
 */
package com.talnemex.common.api.errors

import com.talnemex.common.api.meta.popup.Popup
import java.io.IOException

data class ApiError(
    val origin: Throwable?,
    val status: Int,
    val errors: Set<String>? = null,
    val popup: Popup? = null,
    val messageText: String? = null,
    val url: String? = null
) : IOException(messageText, origin) {

    fun hasStatus(status: Int) = this.status == status
    /**
     * A null errors set gives false rather than an exception, because the safe call yields null
     * and null == true is false.
     */
    fun hasError(errorId: String) = errors?.contains(errorId) == true
    fun hasAnyError(vararg errorIds: String) = errorIds.any { hasError(it) }
    fun hasAnyStatus(vararg statuses: Int) = statuses.contains(status)
    fun isInvalidApiParameterError() = status == 400 && hasError("invalid_api_parameter")

    companion object {
        fun hasError(e: Throwable?, errorId: String) = (e as? ApiError)?.hasError(errorId) ?: false
        fun hasStatus(e: Throwable?, status: Int) = (e as? ApiError)?.hasStatus(status) ?: false
    }
}
