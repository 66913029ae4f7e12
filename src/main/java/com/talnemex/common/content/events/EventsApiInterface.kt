/*
 * Retrofit endpoints for EPG programme events: one event by id, a channel's upcoming events, a
 * program's events on a channel, and a channel's events around a pivot date. Each is a suspend
 * call returning a wrapped ProgramEventDto response.
 */
package com.talnemex.common.content.events

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.events.dto.ProgramEventDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface EventsApiInterface {
    @GET("/v2/epg/program_events/{id}.json")
    suspend fun getEventDetails(
        @Path("id") eventId: String
    ): OneItemResponse<ProgramEventDto>

    /**
     * event_counts defaults to 2 when omitted; a null region_uid is left out of the query by
     * Retrofit, as in the other calls.
     */
    @GET("/v2/epg/upcoming_program_events.json")
    suspend fun upcomingEvents(
        @Query("channel_id") channelId: String,
        @Query("region_uid") regionUid: String?,
        @Query("event_counts") counts: Int = 2
    ): ListItemsResponse<ProgramEventDto>

    @GET("/v2/epg/programs/{program_id}/program_events.json")
    suspend fun getEventsByProgram(
        @Path("program_id") programId: String,
        @Query("channel_id") channelId: String,
        @Query("region_uid") regionUid: String?
    ): ListItemsResponse<ProgramEventDto>

    @GET("/v3/epg/program_events.json")
    suspend fun shortEventsByDay(
        @Query("channel_id") channelId: String,
        @Query("pivot_date") pivotDate: String,
        @Query("region_uid") regionUid: String?
    ): ListItemsResponse<ProgramEventDto>
}
