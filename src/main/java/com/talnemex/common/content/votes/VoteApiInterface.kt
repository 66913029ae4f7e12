/*
 * Declares Retrofit suspend endpoints to read, cast and delete a vote on a resource. The resource
 * type and id are filled into the URL path.
 */
package com.talnemex.common.content.votes

import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.OneItemResponse

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface VoteApiInterface {
    @GET("/v1/{resourceType}/{id}/votes")
    suspend fun getVote(
        @Path("resourceType") type: String,
        @Path("id") id: String
    ): OneItemResponse<VoteDto>

    /**
     * The action string is placed into the path as passed, with no check here.
     */
    @POST("/v1/{resourceType}/{id}/votes/{action}")
    suspend fun vote(
        @Path("resourceType") type: String,
        @Path("id") id: String,
        @Path("action") action: String,
    ): OneItemResponse<VoteDto>

    /**
     * Deleting returns a plain server response, not a VoteDto.
     */
    @DELETE("/v1/{resourceType}/{id}/votes")
    suspend fun deleteVote(
        @Path("resourceType") type: String,
        @Path("id") id: String
    ): OneItemResponse<BaseServerResponse>
}
