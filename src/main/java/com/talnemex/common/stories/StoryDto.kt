/*
 * Raw story group data: a header, an event type, a slug and unconverted item DTOs.
 */
package com.talnemex.common.stories

data class StoryDto(
    val header: String,
    val event_type: String,
    val slug: String,
    val story_items: List<StoryItemDto>
)
