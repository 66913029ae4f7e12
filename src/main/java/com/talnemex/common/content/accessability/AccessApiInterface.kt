/*
 * Retrofit suspend endpoints that list the access records for one resource, filtered by its type
 * and id.
 */
package com.talnemex.common.content.accessability

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.content.base.dtos.AccessDto
import com.talnemex.common.content.base.dtos.ExtendedAccessDto
import retrofit2.http.GET
import retrofit2.http.Query

interface AccessApiInterface {

    @GET("/v1/accesses.json?expand[access]=resource")
    suspend fun access(
        @Query("filter[resource_type_in]") resourceType: String,
        @Query("filter[resource_id_in]") resourceId: String
    ): ListItemsResponse<AccessDto>

    /**
     * Version 4 also expands the reason object, its rent plan and the expiry; Retrofit leaves a
     * null resourceType out of the query.
     */
    @GET("/v4/accesses.json?$EXPANDED_ACCESS")
    suspend fun extendedAccess(
        @Query("filter[resource_type_in]") resourceType: String?,
        @Query("filter[resource_id_in]") resourceId: String
    ): ListItemsResponse<ExtendedAccessDto>

    companion object {
        // Must be const so it can be interpolated into the annotation path above.
        const val EXPANDED_ACCESS =
            "expand[access]=reason_object,reason_object.rent_plan,resource,expires_at"
    }
}
