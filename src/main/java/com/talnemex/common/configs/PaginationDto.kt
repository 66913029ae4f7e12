/*
 * Reads the server's page size limit from the max_per_page field.
 */
package com.talnemex.common.configs

import com.google.gson.annotations.SerializedName

data class PaginationDto(
    @SerializedName("max_per_page")
    val maxPerPage: Int
)
