/*
 * Server answer on whether a user identifier is available, with its format and type.
 */
package com.talnemex.common.api.auth.dtos

class UserAvailabilityDto(
    val available: Boolean,
    val format: String,
    val type: String
)
