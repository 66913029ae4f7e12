/*
 * Holds an API error read from JSON; each nullable raw field is exposed through a getter that
 * turns null into an empty string.
 */
package com.talnemex.common.api.meta

import com.google.gson.annotations.SerializedName

class ApiErrorDto(
    @SerializedName("id")
    private val rawId: String?,
    @SerializedName("object")
    private val rawType: String?,
    @SerializedName("code")
    private val rawCode: String?,
    @SerializedName("title")
    private val rawTitle: String?,
    @SerializedName("fallback_message")
    val fallback_message: String? = null,
) {
    /**
     * These getters recompute on every read, so callers never receive null.
     */
    val id: String get() = rawId.orEmpty()
    val type: String get() = rawType.orEmpty()
    val code: String get() = rawCode.orEmpty()
    val title: String get() = rawTitle.orEmpty()
    val fallbackMessage: String get() = fallback_message.orEmpty()
}
