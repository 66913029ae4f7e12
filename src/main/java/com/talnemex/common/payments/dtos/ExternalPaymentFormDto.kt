/*
 * Gson-mapped data for an external payment form; snake_case JSON keys map to planId and
 * externalBrowser.
 */
package com.talnemex.common.payments.dtos

import com.google.gson.annotations.SerializedName

class ExternalPaymentFormDto(
        val url: String,
        @SerializedName("plan_id")
        val planId: String,
        val username: String,
        @SerializedName("external_browser")
        val externalBrowser: Boolean
)
