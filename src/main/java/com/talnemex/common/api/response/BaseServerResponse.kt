package com.talnemex.common.api.response

import com.talnemex.common.api.meta.ApiErrorDto
import com.talnemex.common.api.meta.Meta

/**
 * The service's answer without data: the errors it reports and its meta.
 */
open class BaseServerResponse(
    val errors: List<ApiErrorDto>? = null,
    val meta: Meta? = null
) {
    val errorsSet: Set<String>
        get() = errors.orEmpty().map { it.id }.toSet()

    fun hasError(errorId: String) = errors.orEmpty().any { it.id == errorId }
}
