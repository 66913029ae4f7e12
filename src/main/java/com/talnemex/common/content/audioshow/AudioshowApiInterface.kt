/*
 * Declares the Retrofit endpoints for audio shows: show details, a single part with its parent
 * show expanded, a part's storage time, and the user's next parts for a show id.
 */
package com.talnemex.common.content.audioshow

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.StorageTimeDto
import com.talnemex.common.content.base.dtos.TypedItemDto
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface AudioshowApiInterface {
    companion object {
        /**
         * Audioshow details fields
         */
        const val EXPAND_AUDIOSHOW =
            "expand[audio_show]=parts,parts.video_file,slug,images,alt_description,genres,countries,cast_members,certification_ratings,parts.content_storage_time"
    }

    @GET("/v1/audio_shows/{id}?$EXPAND_AUDIOSHOW")
    suspend fun audioshowDetails(@Path("id") audioshowId: String): OneItemResponse<AudioshowDetailsDto>

    /**
     * max-stale=3600 lets an HTTP cache serve this response up to one hour past its expiry.
     */
    @GET("/v1/parts/{id}?expand[part]=audio_show.parts,audio_show.parts.video_file,audio_show.slug,audio_show.images,audio_show.alt_description,audio_show.genres,audio_show.countries,audio_show.cast_members,audio_show.certification_ratings,audio_show.parts.content_storage_time")
    @Headers("Cache-Control: max-stale=3600")
    suspend fun audioshowPartDetails(@Path("id") partId: String): OneItemResponse<AudioshowDetailsDto.PartDto>

    @GET("/v1/parts/{id}")
    suspend fun audioshowPartStorageTime(@Path("id") id: String): OneItemResponse<StorageTimeDto>

    /**
     * Requests only the id and object fields of each part, filtered by showId through
     * filter[audio_show_id_in].
     */
    @GET("/v1/user/next_parts.json?fields[part]=id,object")
    suspend fun getNextPart(@Query("filter[audio_show_id_in]") showId: String): ListItemsResponse<TypedItemDto>
}
