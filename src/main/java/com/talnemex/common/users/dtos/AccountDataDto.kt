/*
 * Holds a user's account details as Gson maps them from snake_case JSON keys; the text fields may
 * be null, while the two feature flags are plain booleans.
 */
package com.talnemex.common.users.dtos

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AccountDataDto(
    @SerializedName("email") val email: String?,
    @SerializedName("address_country") val country: String?,
    @SerializedName("address_postcode") val postcode: String?,
    @SerializedName("address_street") val street: String?,
    @SerializedName("address_city") val city: String?,
    @SerializedName("username") val username: String?,
    @SerializedName("parental_control") val parentalControlEnabled: Boolean,
    @SerializedName("security_pin") val pinEnabled: Boolean
) : Serializable
