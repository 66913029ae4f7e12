/*
 * The type field reads the JSON key "object", overriding the naming policy.
 */
package com.talnemex.common.content.base.dtos

import com.google.gson.annotations.SerializedName

data class TypedItemDto(
    val id: String,
    @SerializedName("object") val type: String
)
