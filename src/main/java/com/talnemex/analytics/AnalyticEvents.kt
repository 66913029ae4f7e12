/*
 * Factory functions that turn user actions in navigation, authentication, content, ads and payment
 * into AnalyticEvent values, each with a fixed category and tag plus an attribute map. Every map
 * comes from buildAttributes, which skips null pairs. Callers therefore use ?.let to leave an
 * attribute out when its input is null. Values must be Serializable: strings and booleans go in as
 * they are, while the enum-like parameters contribute their key or value. Episode tags are
 * formatted by the private twoDigits property.
 */
package com.talnemex.analytics

import java.io.Serializable

/**
 * search_type is "voice" or "text" depending on the flag. The query text goes in unchanged, even
 * when it is empty.
 */
fun eventSearchConfirmed(
        query: String,
        isVoice: Boolean
) =
        AnalyticEvent(
                category = Category.NAVIGATION,
                tag = "search",
                attributes = buildAttributes(
                        "search_text" to query,
                        "search_type" to if (isVoice) "voice" else "text"
                )
        )

/**
 * page_name takes whichever identifier the caller passes, id or slug, and page_type takes the
 * type's key.
 */
fun eventPageOpened(
        type: ResourceType,
        idOrSlug: String
) =
        AnalyticEvent(
                category = Category.NAVIGATION,
                tag = "page",
                attributes = buildAttributes(
                        "page_type" to type.key,
                        "page_name" to idOrSlug
                )
        )

/**
 * banner_type is "ad" when isAd is true and "internal" otherwise.
 */
fun eventBannerOpened(
        id: String,
        pageName: String,
        isAd: Boolean
) =
        AnalyticEvent(
                category = Category.NAVIGATION,
                tag = "banner",
                attributes = buildAttributes(
                        "banner_id" to id,
                        "banner_page_name" to pageName,
                        "banner_type" to if (isAd) "ad" else "internal"
                )
        )

/**
 * Only the resource id is sent, and the event is filed under navigation rather than content.
 */
fun eventNotificationEpgPressed(id: String) =
        AnalyticEvent(
                category = Category.NAVIGATION,
                tag = "notification",
                attributes = buildAttributes(
                        "notification_resource_id" to id
                )
        )

/**
 * Ad events carry an empty attribute map, not a null one.
 */
fun eventAdClosed() =
        AnalyticEvent(
                category = Category.ADVERTISEMENT,
                tag = "ad_close",
                attributes = buildAttributes()
        )

fun eventAdOpened() =
        AnalyticEvent(
                category = Category.ADVERTISEMENT,
                tag = "ad_open",
                attributes = buildAttributes()
        )

/**
 * success is stored as a Boolean value in the map, not as a string.
 */
fun eventLoginConfirmed(
        type: AuthType,
        success: Boolean
) =
        AnalyticEvent(
                category = Category.AUTH,
                tag = "login",
                attributes = buildAttributes(
                        "auth_type" to type.value,
                        "success" to success
                )
        )

fun eventForgotPasswordButtonPressed() =
        AnalyticEvent(
                category = Category.AUTH,
                tag = "forgot_passwd",
                attributes = buildAttributes()
        )

fun eventSignUpPageOpened() =
        AnalyticEvent(
                category = Category.AUTH,
                tag = "registration_page",
                attributes = buildAttributes()
        )

fun eventSignInPageOpened() =
        AnalyticEvent(
                category = Category.AUTH,
                tag = "login_page",
                attributes = buildAttributes()
        )

/**
 * With a null type, buildAttributes gets a single null pair and returns an empty map, so the event
 * has no reg_type.
 */
fun eventRegistrationConfirmed(type: AuthType?) =
        AnalyticEvent(
                category = Category.AUTH,
                tag = "registration",
                attributes = buildAttributes(
                        type?.let { "reg_type" to it.value }
                )
        )

fun eventAccountConfirmed() =
        AnalyticEvent(
                category = Category.AUTH,
                tag = "account_confirmation",
                attributes = buildAttributes()
        )

/**
 * The optional tag holds season and episode. For example, Pair(1, 12) gives "S01E12", and a
 * three-digit number such as 100 prints in full. Without a tag the attribute is left out.
 */
fun eventDownloadVodStarted(
        type: ResourceType,
        name: String,
        tag: Pair<Int, Int>? = null
) =
        AnalyticEvent(
                category = Category.CONTENT,
                tag = "download",
                attributes = buildAttributes(
                        "download_resource_type" to type.key,
                        "download_resource_name" to name,
                        tag?.let {
                            "download_episode_tag" to "S${it.first.twoDigits}" +
                                    "E${it.second.twoDigits}"
                        }
                )
        )

fun eventPlayButtonPressed(
        type: ResourceType,
        slug: String
) =
        AnalyticEvent(
                category = Category.CONTENT,
                tag = "play",
                attributes = buildAttributes(
                        "play_resource_type" to type.key,
                        "play_resource_slug" to slug
                )
        )

fun eventVoteButtonPressed(
        type: ResourceType,
        slug: String,
        isLike: Boolean
) =
        AnalyticEvent(
                category = Category.CONTENT,
                tag = "vote",
                attributes = buildAttributes(
                        "vote_resource_type" to type.key,
                        "vote_resource_slug" to slug,
                        "vote_type" to if (isLike) "like" else "dislike"
                )
        )

/**
 * The attribute keys start with favorite_ although the event tag is bookmark.
 */
fun eventBookmarkButtonPressed(
        type: ResourceType,
        slug: String
) =
        AnalyticEvent(
                category = Category.CONTENT,
                tag = "bookmark",
                attributes = buildAttributes(
                        "favorite_resource_type" to type.key,
                        "favorite_resource_slug" to slug
                )
        )

fun eventPromocodeConfirmed(promo: String) =
        AnalyticEvent(
                category = Category.PAYMENT,
                tag = "promocode",
                attributes = buildAttributes("promo" to promo)
        )

fun eventSubscriptionOpened(
        type: ResourceType,
        name: String
) =
        AnalyticEvent(
                category = Category.PAYMENT,
                tag = "subscription_from_content",
                attributes = buildAttributes(
                        "subscription_type" to type.key,
                        "subscription_resource_name" to name
                )
        )

/**
 * promo is true only when the method is PROMO_CODE. The plan and phase strings pass through as
 * given.
 */
fun eventSubscriptionConfirmed(
        name: String,
        method: PaymentMethodType,
        plan: String,
        phase: String
) =
        AnalyticEvent(
                category = Category.PAYMENT,
                tag = "subscription",
                attributes = buildAttributes(
                        "subscription_name" to name,
                        "subscription_payment_method" to method.value,
                        "subscription_plan" to plan,
                        "subscription_phase" to phase,
                        "promo" to (method == PaymentMethodType.PROMO_CODE)
                )
        )

fun eventPurchaseOpened(
        type: ResourceType,
        name: String
) =
        AnalyticEvent(
                category = Category.PAYMENT,
                tag = "purchase_from_content",
                attributes = buildAttributes(
                        "purchase_type" to type.key,
                        "purchase_resource_name" to name
                )
        )

/**
 * purchase_type is "rent" or "forever" depending on isRent. purchase_resolution appears only when
 * a resolution is given.
 */
fun eventPurchaseConfirmed(
        method: PaymentMethodType,
        id: String,
        isRent: Boolean,
        resolution: PurchaseResolution?,
        phase: String
) =
        AnalyticEvent(
                category = Category.PAYMENT,
                tag = "purchase",
                attributes = buildAttributes(
                        "purchase_type" to (if (isRent) "rent" else "forever"),
                        "purchase_payment_method" to method.value,
                        "purchase_resource_id" to id,
                        resolution?.let { "purchase_resolution" to it.value },
                        "purchase_phase" to phase
                )
        )

/**
 * The map is sized for all the pairs, nulls included. Null pairs are skipped, and when a key
 * repeats the last value wins.
 */
fun buildAttributes(vararg pairs: Pair<String, Serializable>?): HashMap<String, Serializable> {
    val attributesMap = HashMap<String, Serializable>(pairs.size)
    pairs.forEach {
        if (it != null) {
            attributesMap[it.first] = it.second
        }
    }

    return attributesMap
}

/**
 * Zero-pads to at least two digits: 5 gives "05" and 12 stays "12".
 */
private val Int.twoDigits: String
    get() {
        return String.format("%02d", this)
    }
