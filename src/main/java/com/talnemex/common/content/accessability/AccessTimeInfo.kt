/*
 * Describes whether the user has access to content and builds a readable purchase message from it.
 * Present pairs the content identity with an AccessStatus. Its private fields pull the expiry and
 * the viewing window out of rented statuses. getPurchaseInfoText combines them with string
 * resources and the current time from UseCaseSet.ntp into one or two sentences.
 */
package com.talnemex.common.content.accessability

import android.content.res.Resources
import com.talnemex.common.R
import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.content.purchases.AccessStatus
import com.talnemex.common.helpers.time.ExpirationTimeTextUtils
import java.util.Locale
import java.util.concurrent.TimeUnit

sealed class AccessTimeInfo {

    object Absent : AccessTimeInfo()

    data class Present(
        val content: PurchasableIdentity.Content?,
        val status: AccessStatus
    ) : AccessTimeInfo() {

        /**
         * Only the two rent statuses carry an expiry; every other status yields null.
         */
        private val accessExpiresAt = when (status) {
            is AccessStatus.Purchased.Rented -> status.expiresAt
            is AccessStatus.Purchased.RentActivated -> status.expiresAt
            else -> null
        }

        /**
         * Viewing window length, again only for the two rent statuses.
         */
        private val availableForDuration = when (status) {
            is AccessStatus.Purchased.Rented -> status.availableForDuration
            is AccessStatus.Purchased.RentActivated -> status.availableForDuration
            else -> null
        }

        fun getPurchaseInfoText(resources: Resources): String {
            // Missing content or an unmatched type falls back to the media file label.
            val contentType = resources.getString(
                when (content?.contentIdentity?.type) {
                    ContentType.MOVIES -> R.string.movie
                    ContentType.SERIES -> R.string.series
                    ContentType.CHANNELS -> R.string.channel
                    ContentType.SEASONS -> R.string.seasons_one
                    ContentType.AUDIOSHOWS -> R.string.audioshow
                    else -> R.string.mediafile
                }
            )
            val contentTypeTitle = contentType.lowercase()
            // The unlimited wording covers Unlimited status, any status other than Rented or
            // RentActivated (both fields are null then), and an unlimited duration; past this
            // point availableForDuration is non-null.
            return if (status is AccessStatus.Purchased.Unlimited || availableForDuration == null || availableForDuration.isUnlimited) {
                resources.getString(R.string.content_unlimited_rent_message_template, contentTypeTitle)
            } else {
                val mainMessage = resources.getString(R.string.content_rented, contentTypeTitle)
                val now = UseCaseSet.ntp.currentTimeMillis
                // Rented with a known expiry appends a comma and the time remaining. RentActivated
                // instead appends a space and the already-started text with an empty ending,
                // giving main text, space, that text, then a full stop.
                val (expiresMessageTime, expiresMessageEnding) = if (status is AccessStatus.Purchased.Rented && accessExpiresAt != null) {
                    // Milliseconds from now until expiry; this becomes negative once the expiry
                    // has passed.
                    val timeLeft = accessExpiresAt.time - now
                    val timeLeftTimeStrings = ExpirationTimeTextUtils.getGenitiveTimeUnitsStrings(resources, timeLeft)
                    ", " to resources.getString(
                        R.string.time_left_before_expiration,
                        timeLeftTimeStrings.first,
                        timeLeftTimeStrings.second
                    )
                } else {
                    " ${resources.getString(R.string.have_already_started_watching)}" to ""
                }
                // Rented reports the whole availableForDuration window; RentActivated reports the
                // time left until accessExpiresAt.
                val contentRentPart = if (status is AccessStatus.Purchased.Rented) {
                    val timeLeftTimeStrings = ExpirationTimeTextUtils.getGenitiveTimeUnitsStrings(
                        resources,
                        availableForDuration.toTimeInterval(TimeUnit.MILLISECONDS),
                        true
                    )
                    // The first letter is capitalised because this part opens the sentence after
                    // the period.
                    resources.getString(
                        R.string.content_must_be_watched_within, contentTypeTitle,
                        timeLeftTimeStrings.first,
                        timeLeftTimeStrings.second
                    ).replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                } else if (status is AccessStatus.Purchased.RentActivated) {
                    accessExpiresAt?.let {
                        val timeLeft = it.time - now
                        val timeLeftTimeStrings = ExpirationTimeTextUtils.getGenitiveTimeUnitsStrings(resources, timeLeft)
                        resources.getString(
                            R.string.purchased_content_must_be_watched_within,
                            timeLeftTimeStrings.first, timeLeftTimeStrings.second, contentTypeTitle
                        ) ?: ""
                    } ?: ""
                } else ""
                "$mainMessage$expiresMessageTime$expiresMessageEnding. $contentRentPart."
            }
        }
    }
}
