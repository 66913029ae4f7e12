/*
 * Gson-mapped DRM settings: a nullable scheme type and its license server.
 */
package com.talnemex.common.content.stream.drm

import com.google.gson.annotations.SerializedName

data class DrmDto(
    val type: String?,
    @SerializedName("license_server")
    val licenseServer: String?,
)
