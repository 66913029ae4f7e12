/*
 * Gson reads player analytics settings into this class: a reporting URL, an interval in seconds
 * taken from the "interval" key, and an optional "additional_parameters" object. SerializedName
 * maps the snake_case JSON keys onto the Kotlin fields.
 */
package com.talnemex.common.content.stream.analitycs

import com.google.gson.annotations.SerializedName

data class PlayerAnalyticsDto(
    val url: String,
    @SerializedName("interval")
    val intervalSec: Int,
    @SerializedName("additional_parameters")
    val params: AdditionalParameters?
) {

    data class AdditionalParameters(
        @SerializedName("user_type")
        val userType: String?,
        @SerializedName("user_id")
        val userId: String?,
        @SerializedName("application_id")
        val applicationId: String?,
        @SerializedName("watch_session_id")
        val watchSessionId: String?,
        @SerializedName("resource_type")
        val resourceType: String?,
        @SerializedName("resource_uid")
        val resourceUid: String?
    )
}
