/*
 * Turns a purchase record from the server into a Purchase for display, holding the content, its
 * expiry and the unit of its rental period. Purchase.from rejects records that have no resource or
 * rent plan, or whose resource type it does not know. It builds the matching PurchasedContent and
 * picks which rent-plan period supplies the unit by looking at the status. The result serves as a
 * list item through its id, as a lazily built CardInfo, and as a source of localised expiry text.
 */
package com.talnemex.common.content.purchases

import android.content.res.Resources

import com.talnemex.common.R
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.events.items.PeriodUnit
import com.talnemex.common.content.images.CardImages
import com.talnemex.common.content.images.Image
import com.talnemex.common.helpers.time.ExpirationTimeTextUtils
import com.talnemex.difflist.WithId
import com.talnemex.libcommonutils.time.DateFormatHelper

import java.util.Date

data class Purchase(
        val expiresAt: Date?,
        val periodUnit: PeriodUnit,
        val content: PurchasedContent,
        val genre: String?
) : WithId {
    /**
     * The content id also serves as the resource id in cardInfo.
     */
    override val id get() = content.id

    /**
     * Built on first access and then cached. Deeplink and progress are always null and
     * inappropriate is always false.
     */
    val cardInfo: CardInfo by lazy {
        CardInfo(
                id = id,
                resourceId = id,
                title = content.title,
                contentImage = CardImages(card16By9 = content.preview),
                contentType = content.identity.type,
                deeplink = null,
                inappropriate = false,
                progress = null
        )
    }

    /**
     * The expiry text depends on the period unit before it depends on the date. An unlimited or
     * unknown unit reads "forever" even when a date exists, and a finite unit with no date also
     * reads "forever".
     */
    fun createExpirationText(resources: Resources): String {
        // The local copy lets the null check below narrow the type before .time is read.
        val expiresAt = expiresAt
        return when (periodUnit) {
            PeriodUnit.UNLIMITED, PeriodUnit.UNKNOWN ->
                resources.getString(R.string.forever)
            else ->
                if (expiresAt != null) {
                    ExpirationTimeTextUtils.createText(resources, expiresAt.time, false)
                } else {
                    resources.getString(R.string.forever)
                }
        }
    }

    companion object {
        fun from(dto: PurchaseDto): Purchase? =
            if (dto.resource != null && dto.rentPlan != null) {
                // For movies and series, the fourth argument uses the banner and falls back to the
                // poster when there is no banner.
                val content = when (dto.resource.type) {
                    "movie" -> PurchasedContent.Movie(
                            dto.resource.id,
                            dto.resource.slug,
                            dto.resource.name ?: "",
                            Image.banner(dto.resource.images)
                                    ?: Image.poster(dto.resource.images),
                            Image.poster(dto.resource.images)
                    )
                    "series" -> PurchasedContent.Series(
                            dto.resource.id,
                            dto.resource.slug,
                            dto.resource.name ?: "",
                            Image.banner(dto.resource.images)
                                    ?: Image.poster(dto.resource.images),
                            Image.poster(dto.resource.images)
                    )
                    "season" -> dto.resource.series?.let { series ->
                        PurchasedContent.Season(
                                dto.resource.id,
                                dto.resource.slug,
                                series.name ?: "",
                                dto.resource.number ?: 1,
                                Image.banner(series.images)
                                        ?: Image.poster(series.images),
                                Image.poster(series.images),
                                series.id
                        )
                    }
                    else -> null
                }
                if (content != null) {
                    // A "purchased" rental has not started, so its unit comes from the
                    // start-watching window. Any other status uses the viewing duration's unit.
                    val periodUnit = if (dto.status == "purchased") {
                        PeriodUnit.parse(dto.rentPlan.startWatchingInPeriod.unit)
                    } else {
                        PeriodUnit.parse(dto.rentPlan.availableForDuration.unit)
                    }
                    Purchase(
                            expiresAt = dto.expiresAt?.let { DateFormatHelper.parseDateString(it) },
                            periodUnit = periodUnit,
                            content = content,
                            genre = dto.resource.genres?.firstOrNull()?.name
                    )
                } else null
            } else null
    }
}
