/*
 * Gson-mapped person with a required id, optional images and an optional full name read from
 * "full_name".
 */
package com.talnemex.common.content.base.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.images.ImageDto

data class PersonDto(
    val id: String,
    @SerializedName("full_name") val fullName: String?,
    val images: List<ImageDto>?
)
