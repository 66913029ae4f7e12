/*
 * Retrofit endpoint that fetches one EPG program by id, expanding its related records and limiting
 * program fields; the header lets a cache serve responses up to an hour stale.
 */
package com.talnemex.common.content.programs

import com.talnemex.common.api.response.OneItemResponse

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface ProgramsApiInterface {
    @GET("/v1/epg/programs/{id}.json" + "?expand[program]=genres,images,cast_members,cast_members.person,cast_members.person.images,program_type" + "&fields[program]=id,name,production_countries,production_year")
    @Headers("Cache-Control: max-stale=3600")
    suspend fun getProgram(@Path("id") id: String): OneItemResponse<ProgramDto>
}
