/*
 * Per-platform package ids from the JSON keys "android" and "android_tv"; either may be null.
 */
package com.talnemex.common.content

import com.google.gson.annotations.SerializedName

data class PackageInfoDto(
    @SerializedName("android") val smartphonePackageId: String?,
    @SerializedName("android_tv") val tvPackageId: String?
)
