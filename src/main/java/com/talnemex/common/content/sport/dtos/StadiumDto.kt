/*
 * A stadium's title and city, each of which may be null.
 */
package com.talnemex.common.content.sport.dtos

class StadiumDto(
    val title: String?,
    val city: String?
)
