/*
 * Gson-mapped label payload; Label.fromDto fills its null name and colors from the Marker matching
 * type.
 */
package com.talnemex.common.content.base

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LabelDto(
    val id: String,
    @SerializedName("bg_color") val backgroundColor: String?,
    val type: String,
    val name: String?,
    @SerializedName("text_color") val textColor: String?
) : Serializable
