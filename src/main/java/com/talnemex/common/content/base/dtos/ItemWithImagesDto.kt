/*
 * Pairs an optional name with its list of image entries.
 */
package com.talnemex.common.content.base.dtos

import com.talnemex.common.content.images.ImageDto

data class ItemWithImagesDto(
    val name: String?,
    val images: List<ImageDto>
)
