/*
 * Gson-mapped external catalog with its name, images and per-platform package identifiers.
 */
package com.talnemex.common.content

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.images.ImageDto

data class ExternalCatalogDto(
    val name: String?,
    val images: List<ImageDto>,
    @SerializedName("platforms_package_id") val packageInfo: PackageInfoDto?
)
