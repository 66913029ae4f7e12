/*
 * Turns app events into calls on the Analytics library. Deep links, content pages, subscription
 * steps, payments, authentication, votes, app launch and playback each become an action, view,
 * index, ecommerce or user-id call. Most public methods build category, action and label strings
 * and pass them through the private sendAction helper with a value of zero. The deep-link scheme
 * and web host are read from TvApplication string resources when the object is first used, so
 * TvApplication.instance must exist by then.
 */
package com.talnemex.common.features.analytics

import android.net.Uri
import com.talnemex.analytics.Analytics
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.api.auth.config.SocialType
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.libcommonutils.index.ContentIndex
import com.talnemex.utils.LogTv

object AnalyticsManager {
    private val DEEPLINK_SCHEME = TvApplication.instance.getString(R.string.deeplink_scheme)
    private val DEEPLINK_WEB_HOST = TvApplication.instance.getString(R.string.deeplink_web_host)
    private var isPlayerIdle = true
    /**
     * Types that eventPlay counts as VOD; CHANNEL is handled separately, and any other type sends
     * nothing.
     */
    private val vodContentTypes = listOf(
        PlayableContent.Type.MOVIE,
        PlayableContent.Type.EPISODE,
        PlayableContent.Type.CATCHUP,
        PlayableContent.Type.NEWS
    )

    @JvmStatic
    fun sendEventWithAppUri(category: String, action: String, uri: Uri) {
        // The label stays null for any other scheme, and then no event is sent.
        var label: String? = null
        when (uri.scheme) {
            "http", "https" -> {
                label = uri.encodedPath
                // A web link's path becomes the label only when its authority equals the
                // configured web host exactly.
                if (uri.authority != DEEPLINK_WEB_HOST) label = null
            }
            DEEPLINK_SCHEME -> {
                // For the app's own scheme, the scheme-specific part starts with the // before the
                // authority, and every double slash is collapsed, so //movies/x becomes /movies/x.
                label = uri.encodedSchemeSpecificPart
                label = label!!.replace("//", "/")
            }
        }
        label?.let {
            // Only one trailing slash is removed, so /movies/x/ is sent as /movies/x.
            val cleanLabel = if (it.endsWith("/")) it.substring(0, it.length - 1) else it
            LogTv.d(this, "send event. $category.$action.$cleanLabel.0")
            Analytics.sendAction(category, action, cleanLabel, 0L)
        }

    }

    /**
     * Passes null to the library when content is null or its type is not channels, movies or
     * episodes.
     */
    fun sendIndex(content: PlayableContent?) {
        Analytics.sendIndex(convertContentToIndexData(content))
    }

    /**
     * Builds an entry from the slug, a path under the type's plural section, and a localized title
     * from a per-type string resource.
     */
    private fun convertContentToIndexData(playableContent: PlayableContent?): ContentIndex? {
        var index: ContentIndex? = null
        playableContent?.let { content ->
            when (content.identity.type) {
                ContentType.CHANNELS ->
                    index = ContentIndex(
                        content.slug,
                        "channels/" + content.slug,
                        TvApplication.instance.getString(R.string.channel_with_name, content.title)
                    )
                ContentType.MOVIES ->
                    index = ContentIndex(
                        content.slug,
                        "movies/" + content.slug,
                        TvApplication.instance.getString(R.string.movie_with_name, content.title)
                    )
                ContentType.EPISODES ->
                    index = ContentIndex(
                        content.slug,
                        "episodes/" + content.slug,
                        TvApplication.instance.getString(R.string.serial_with_name, content.title)
                    )
                else -> {}
            }

        }
        return index
    }

    fun showChannel(slug: String) {
        showContentPageInternal(slug, "Channel")
    }

    fun showMovie(slug: String) {
        showContentPageInternal(slug, "Movie")
    }

    fun showSeries(slug: String) {
        showContentPageInternal(slug, "Series")
    }

    fun showCatchup(id: String) {
        showContentPageInternal(id, "Catchup")
    }

    fun showMatch(id: String) {
        showContentPageInternal(id, "Match")
    }

    fun showNews(id: String) {
        showContentPageInternal(id, "News")
    }

    /**
     * Views are named type/id; for example, showMovie("x") sends Movie/x.
     */
    private fun showContentPageInternal(slug: String, pageType: String) {
        showPage("$pageType/$slug")
    }

    fun showPage(page: String) {
        LogTv.d(this, page)
        Analytics.sendView(page)
    }

    /**
     * Only subscription products are reported, as in initiatePurchase and completePurchase; other
     * ProductIdentity kinds are ignored.
     */
    fun showProduct(productId: ProductIdentity) {
        if (productId is ProductIdentity.Subscription) {
            sendAction("subscription", "open", productId.productId)
        }
    }

    fun initiatePurchase(productId: ProductIdentity){
        if (productId is ProductIdentity.Subscription) {
            sendAction("subscription", "payment/start", productId.productId)
        }
    }

    fun completePurchase(productId: ProductIdentity) {
        if (productId is ProductIdentity.Subscription) {
            sendAction("subscription", "payment/finish", productId.productId)
        }
    }

    fun trackPayment(info: PaymentInfo) {
        info.apply {
            // The value is divided by 100.0, so a stored 1999 is reported as 19.99.
            Analytics.sendEcommerceV4(orderId, productId, title, value / 100.0, currency, category)
        }
    }

    /**
     * Nothing is sent without an id. A missing social type gives an empty label, and the login
     * event goes out before the user id is set.
     */
    fun trackAuthSuccessfulLogin(id: String?, type: SocialType? = null) {
        if (id != null) {
            sendAuthEvent("Login", type?.value ?: "")
            setUserID(id)
        }
    }

    fun trackAuthPasswordReset() {
        sendAuthEvent("PasswordReset", "")
    }

    fun trackAuthSuccessfulAccountConfirmation() {
        sendAuthEvent("Account Confirmation", "")
    }

    fun trackAuthAccountCreation() {
        sendAuthEvent("Account Creation", "")
    }

    fun sendVoteAction(action: String, isPositive: Boolean) =
        sendAction("Vote", action, if (isPositive) "yes" else "no")

    /**
     * Sending application id during application launch start
     */
    fun sendAppLaunchEvent(packageName: String) = sendAction(
        "application_id",
        "Launch app",
        createApplicationIdLabel(packageName)
    )

    /**
     * Appends the suffix resource after a dot only when it is not blank; for example, package p
     * with suffix tv gives p.tv, and otherwise the label is just p.
     */
    private fun createApplicationIdLabel(packageName: String) = buildString {
        append(packageName)
        val applicationSuffix: String? = TvApplication.instance.getString(R.string.application_id_analytics_suffix).takeIf{it.isNotBlank()}
        applicationSuffix?.let {
            append(".")
            append(it)
        }
    }

    private fun sendAuthEvent(action: String, label: String) = sendAction("Authentication", action, label)

    fun eventPlay(content: PlayableContent) {
        // CHANNEL maps to the Channels category and the VOD types map to VOD; any other type
        // yields null, so no event is sent.
        val action = when {
            content.type == PlayableContent.Type.CHANNEL -> "Channels"
            vodContentTypes.contains(content.type) -> "VOD"
            else -> null
        }
        action?.let {
            sendAction(it, "Play", content.slug)
        }
    }

    /**
     * Widens the value to Long for the library; no caller here passes a value, so it is always 0.
     */
    private fun sendAction(category: String, action: String, label: String, value: Int = 0) {
        Analytics.sendAction(category, action, label, value.toLong())
    }

    private fun setUserID(userId: String) {
        LogTv.d(this, "set user id. ", userId)
        Analytics.setUserId(userId)
    }
}
