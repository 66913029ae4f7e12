/*
 * A competitor with its id, title and an optional list of images.
 */
package com.talnemex.common.content.sport.dtos

import com.talnemex.common.content.images.ImageDto

class CompetitorDto(
    val id: String,
    val title: String,
    val images: List<ImageDto>?
)
