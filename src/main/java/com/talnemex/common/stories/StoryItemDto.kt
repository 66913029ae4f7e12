/*
 * Holds raw story page fields; StoryItem.fromDto converts it into a StoryItem or drops it.
 */
package com.talnemex.common.stories

import com.talnemex.common.content.images.ImageDto

data class StoryItemDto(
    val header: String,
    val description: String,
    val slug: String,
    val button_text: String?,
    val deeplink: String?,
    val images: List<ImageDto>
)
