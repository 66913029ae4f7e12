/*
 * Holds the raw purchase record that Gson fills from the server's JSON, with snake_case keys
 * mapped to properties through SerializedName. Purchase.from reads it and drops records whose
 * resource or rent plan is null.
 */
package com.talnemex.common.content.purchases

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.base.dtos.ItemWithNameDto
import com.talnemex.common.content.images.ImageDto
import com.talnemex.common.payments.products.dtos.RentPlanDto

class PurchaseDto(
        @SerializedName("expires_at")
        val expiresAt: String?,
        @SerializedName("rent_plan")
        val rentPlan: RentPlanDto?,
        val resource: ResourceDto?,
        val status: String
) {
    /**
     * The JSON key "object" holds the resource kind, read here as type. Purchase.from uses it to
     * tell "movie", "series" and "season" apart.
     */
    class ResourceDto(
            val id: String,
            val slug: String,
            val name: String?,
            val number: Int?,
            val images: List<ImageDto>?,
            @SerializedName("object")
            val type: String,
            val series: SeriesDto?,
            val genres: List<ItemWithNameDto>?
    )

    /**
     * Season resources carry their parent series here; Purchase.from uses it for the name, images
     * and parent id.
     */
    class SeriesDto(
            val id: String,
            val name: String?,
            val images: List<ImageDto>?
    )
}
