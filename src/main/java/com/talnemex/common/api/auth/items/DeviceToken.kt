/*
 * Device token answer, filled by Gson from the device_token and token_type fields, both empty by
 * default.
 */
package com.talnemex.common.api.auth.items

import com.google.gson.annotations.SerializedName

data class DeviceToken(
    @SerializedName("device_token")
    val deviceToken: String = "",
    val token_type: String = ""
)
