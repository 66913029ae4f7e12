/*
 * Gson-mapped content storage time, null when the JSON omits the field.
 */
package com.talnemex.common.content

import com.google.gson.annotations.SerializedName

data class StorageTimeDto constructor(
    @SerializedName("content_storage_time")
    val storageTime: Int?
)
