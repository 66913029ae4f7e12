/*
 * Server-supplied flags read by Gson; a missing key leaves its property null.
 */
package com.talnemex.common.configs

import com.google.gson.annotations.SerializedName

data class ServerGeneratedConfigDto(
    @SerializedName("cancel_conflicting_plans")
    val cancelConflictingPlans: Boolean?,
    val pagination: PaginationDto?
)
