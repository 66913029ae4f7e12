/*
 * Gson model of an access check for one resource: whether it is allowed, why, and its expiry.
 */
package com.talnemex.common.content.base.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.base.ItemWithId

data class AccessDto(
    val allowed: Boolean,
    val reason: String?,
    val resource: ItemWithId,
    @SerializedName("expires_at")
    val expiresAt: String?,
)
