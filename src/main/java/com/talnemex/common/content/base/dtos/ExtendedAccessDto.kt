/*
 * Access result for one resource that adds an optional structured reason object alongside the
 * plain reason string.
 */
package com.talnemex.common.content.base.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.base.ItemWithId

class ExtendedAccessDto(
    val allowed: Boolean,
    @SerializedName("reason_object") val reasonObject: AccessReasonDto?,
    val reason: String?,
    val resource: ItemWithId,
    @SerializedName("expires_at") val expiresAt: String
)
