/*
 * Translates app-side content, payment, login and social enums into the analytics enums, each
 * through one `when`-based extension. Content types map totally, while payment and social types
 * fall back to null or a generic value. Username logins use the server's availability answer
 * first, then the shape of the typed text.
 */
package com.talnemex.common.features.analytics

import androidx.core.util.PatternsCompat
import com.talnemex.analytics.AuthType
import com.talnemex.analytics.PaymentMethodType
import com.talnemex.analytics.ResourceType
import com.talnemex.common.api.auth.config.AuthConfigItem
import com.talnemex.common.api.auth.config.SocialType
import com.talnemex.common.api.auth.items.UserAvailabilityItem
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.paymentMethods.PaymentMethodItem

/**
 * The `when` has no `else`, so a new ContentType constant will not compile until it is mapped
 * here.
 */
fun ContentType.toResourceType(): ResourceType = when (this) {
    ContentType.CHANNELS -> ResourceType.CHANNEL
    ContentType.EPISODES,
    ContentType.SEASONS,
    ContentType.SERIES -> ResourceType.SERIES
    ContentType.MOVIES -> ResourceType.MOVIE
    ContentType.PROGRAM_EVENTS -> ResourceType.EVENT
    ContentType.MATCH -> ResourceType.MATCH
    ContentType.HIGHLIGHT -> ResourceType.HIGHLIGHT
    ContentType.AUDIOSHOW_PARTS,
    ContentType.AUDIOSHOWS -> ResourceType.AUDIOSHOW
    ContentType.RADIO_STATIONS -> ResourceType.RADIO
    ContentType.NEWS -> ResourceType.NEWS
    ContentType.TRAILER -> ResourceType.TRAILER
    ContentType.ACTORS -> ResourceType.ACTOR
    ContentType.PAGES -> ResourceType.NAVIGATION
    ContentType.SMALL_BANNER -> ResourceType.NAVIGATION
}

fun PaymentMethodItem.toPaymentMethodType(): PaymentMethodType? {
    // Matches on the base type, not `type` itself; any base type other than these five yields
    // null.
    return when (type.toBaseType()) {
        PaymentMethodItem.Type.PROMO -> PaymentMethodType.PROMO_CODE
        PaymentMethodItem.Type.OPERATOR -> PaymentMethodType.OPERATOR_PAYMENT
        PaymentMethodItem.Type.NEW_CARD -> PaymentMethodType.NEW_CARD
        PaymentMethodItem.Type.EXISTING_CARD -> PaymentMethodType.EXISTING_CARD
        PaymentMethodItem.Type.IN_APP -> PaymentMethodType.ANDROID_IN_APP
        else -> null
    }
}

fun AuthConfigItem.AuthType.toAuthType(
    availabilityType: UserAvailabilityItem.Type?,
    input: String?
) = when (this) {
    AuthConfigItem.AuthType.PHONE -> AuthType.MSISDN
    AuthConfigItem.AuthType.EMAIL -> AuthType.EMAIL
    AuthConfigItem.AuthType.NONE -> AuthType.INTERNAL
    // A known availability type passes straight through.
    AuthConfigItem.AuthType.USERNAME -> when (availabilityType) {
        UserAvailabilityItem.Type.MSISDN -> AuthType.MSISDN
        UserAvailabilityItem.Type.EMAIL -> AuthType.EMAIL
        // Unknown availability: guess the login kind from the entered text
        else ->
            if (input.isNullOrBlank())
                AuthType.INTERNAL
            else if (PatternsCompat.EMAIL_ADDRESS.matcher(input).matches())
                AuthType.EMAIL
            else if (input.matches(Regex("[0-9\\s+\\-]+"))) {
                val digitsCount = input.replace(Regex("[^0-9]"), "").length
                // Counts only digits: "+1 23-45" has 5 and becomes MSISDN, while "12-34" has 4 and
                // stays INTERNAL.
                if (digitsCount >= 5)
                    AuthType.MSISDN
                else AuthType.INTERNAL
            } else AuthType.INTERNAL
    }
}

/**
 * Every social provider other than VK and FACEBOOK reports as SOCIAL.
 */
fun SocialType.toAuthType() = when (this) {
    SocialType.VK -> AuthType.VK
    SocialType.FACEBOOK -> AuthType.FACEBOOK
    else -> AuthType.SOCIAL
}
