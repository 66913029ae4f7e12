/*
 * Declares Retrofit calls for one competition, one match and a paged list of matches, each asking
 * the server to expand related records in the response. MATCH lists the expansions for a match,
 * and MATCH_DETAILS adds highlights to it, so the details call returns everything the list call
 * does plus highlights.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.sport.dtos.CompetitionDto
import com.talnemex.common.content.sport.dtos.MatchDetailsDto
import com.talnemex.common.content.sport.dtos.MatchDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CompetitionApiInterface {

    @GET("/v1/competitions/competitions/{id}.json?expand[competition]=stages,stages.groups,stages.groups.competitors,stages.groups.standings,stages.groups.competitors.images,stages.standings,stages.standings.competitor,stages.standings.competitor.images,")
    suspend fun getCompetition(
        @Path("id") id: String,
    ): OneItemResponse<CompetitionDto>

    @GET("/v1/competitions/matches/{id}.json?$MATCH_DETAILS")
    suspend fun getMatchDetails(
        @Path("id") id: String,
    ): OneItemResponse<MatchDetailsDto>

    /**
     * Results are sorted by start time, and Retrofit omits a null competitionId or matchIds, so
     * the call then has no filter for it.
     */
    @GET("/v1/competitions/matches.json?sort=starts_at&$MATCH")
    suspend fun getMatches(
        @Query("competition_id") competitionId: String?,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("filter[id_in]") matchIds: String?,
    ): ListItemsResponse<MatchDto>

    companion object {
        const val MATCH = "expand[competition_match]=" +
            "competitors," +
            "competitors.images," +
            "stadium," +
            "results," +
            "stage_unit," +
            "program_event," +
            "program_event.images," +
            "program_event.channel.catchup_availability," +
            "images"

        const val MATCH_DETAILS = "$MATCH,highlights,highlights.images"
    }
}
