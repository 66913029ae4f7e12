/*
 * A Retrofit endpoint that fetches one page of at most one story, with its items and images
 * expanded, filtered by event type.
 */
package com.talnemex.common.stories

import com.talnemex.common.api.response.ListItemsResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface StoriesApiInterface {
    @GET("/v4/stories.json?expand[story]=story_items,story_items.images&page[limit]=1")
    suspend fun get(@Query("filter[event_type_in]") eventType: String): ListItemsResponse<StoryDto>
}
