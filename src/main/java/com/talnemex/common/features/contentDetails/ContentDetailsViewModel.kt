/*
 * Base view model for a content details page that picks a details observer by content type and
 * feeds its state stream into a page state handler. Whenever the player-active flow emits,
 * loadPageFlow fetches a fresh observer from the scope, records its restart function and casts its
 * emissions to ScreenState. Until the page first shows content, each emission also starts download
 * observation. Payment, PIN and EULA members forward to subscribeHandler, and the age-confirmation
 * calls go to the shared age restriction manager.
 */
package com.talnemex.common.features.contentDetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.auth.config.license.SentenceWithLinks
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.audioshow.ObserveAudioshowDetails
import com.talnemex.common.content.contentDetails.ContentState
import com.talnemex.common.content.downloads.DownloadContentHandler
import com.talnemex.common.content.favorites.FavoriteContentHandler
import com.talnemex.common.content.movies.ObserveMovieDetails
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.series.ObserveSeriesDetails
import com.talnemex.common.content.votes.VoteContentHandler
import com.talnemex.common.content.watchAvailability.IWatchAvailabilityHandler
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.player.PlayerController
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.utils.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

import toothpick.Scope

/**
 * If no subscribeHandler is passed, it is taken from the scope. promoCodeItem reaches the series
 * and movie observers but not the audioshow observer.
 */
abstract class ContentDetailsViewModel<ScreenState : ContentState>(
    scope: Scope,
    val contentIdentity: ContentIdentity,
    val autoplay: Boolean,
    val relatedContentContext: RelatedContentContext = RelatedContentContext.Empty,
    private val subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java, null),
    val promoCodeItem: PromoCodeItem? = null
) : ViewModel(), ISubscribeHandler, IWatchAvailabilityHandler {

    /**
     * Holds the restart function of whichever observer the latest flatMapLatest emission chose. It
     * stays null until loadPageFlow is first collected, so restarting before then does nothing.
     */
    private var restartWatchAvailability: (() -> Unit)? = null
    override val eventEulaAcceptanceRequired = eventFlow<SentenceWithLinks>()
    override val eventEulaAccepted = eventFlow<Unit>()

    val downloadHandler = DownloadContentHandler(viewModelScope, stubExceptionHandler)

    val favoriteHandler =
        FavoriteContentHandler(viewModelScope, stubExceptionHandler, contentIdentity) {
            // The lambda reads stateHandler only when invoked, after construction, so the later
            // declaration of stateHandler is no problem. It yields null while no content is
            // loaded.
            stateHandler.content?.item?.slug
        }

    val voteHandler =
        VoteContentHandler(scope, viewModelScope, stubExceptionHandler, contentIdentity)

    /**
     * The emitted value is ignored. Each new emission cancels the previous details flow and
     * requests a new observer instance, which also replaces restartWatchAvailability.
     */
    private val loadPageFlow: Flow<ScreenState> = PlayerController.isPlayerActiveFlow
        .flatMapLatest {
            // SERIES and EPISODES share the series observer, which gets the whole identity. MOVIES
            // passes only the id. Any type not listed throws IllegalStateException inside the flow
            // when it is collected.
            val flow = when (contentIdentity.type) {
                ContentType.SERIES, ContentType.EPISODES -> {
                    val observeSeriesDetails = scope.getInstance(ObserveSeriesDetails::class.java)
                    restartWatchAvailability = observeSeriesDetails::restartWatchAvailability
                    observeSeriesDetails.invoke(contentIdentity, promoCodeItem)
                }

                ContentType.MOVIES -> {
                    val observeMovieDetails = scope.getInstance(ObserveMovieDetails::class.java)
                    restartWatchAvailability = observeMovieDetails::restartWatchAvailability
                    observeMovieDetails.invoke(contentIdentity.id, promoCodeItem)
                }

                ContentType.AUDIOSHOWS,
                ContentType.AUDIOSHOW_PARTS -> {
                    val observeAudioshowDetails =
                        scope.getInstance(ObserveAudioshowDetails::class.java)
                    restartWatchAvailability = observeAudioshowDetails::restartWatchAvailability
                    observeAudioshowDetails.invoke(contentIdentity)
                }

                else -> error("Unsupported page.")
            }

            // ScreenState is erased, so this cast checks only against ContentState at runtime. A
            // mismatched subclass state would fail later, where its concrete type is used.
            @Suppress("UNCHECKED_CAST")
            flow.map { it as ScreenState }.onEach { state ->
                // Start observing downloads while no content has been shown yet
                if (!stateHandler.state.isStateWithContent) {
                    // Every emission before content appears calls this again with that emission's
                    // item. Once the state holds content, later emissions skip it.
                    downloadHandler.observeDownloadsWhenItemReady(state.item)
                }
            }
        }

    /**
     * Declared after loadPageFlow, but the lambdas above only read it at collection time, once it
     * is initialised.
     */
    val stateHandler: PageStateHandler<ScreenState> = PageStateHandler(loadPageFlow)

    override fun ageConfirmed() {
        // Returns silently when there is no playable info, or when the rating has no minimum age.
        val contentInfo = stateHandler.content?.playableInfo ?: return
        val minimumAge = contentInfo.ratingItem?.minimumAge ?: return
        // The parent id is preferred, so content with a parent records the confirmation under the
        // parent's id and falls back to its own id otherwise.
        val relatedId = contentInfo.content.parentId ?: contentInfo.content.id
        UseCaseSet.ageRestrictionManager.confirmAgeByUser(relatedId, minimumAge)
    }

    override fun ageConfirmationDeclined() {
        UseCaseSet.ageRestrictionManager.declineAgeConfirmationByUser()
    }

    override fun restartWatchAvailability() {
        restartWatchAvailability?.invoke()
    }

    /**
     * By default the page's own identity is returned; subclasses may override it to point
     * elsewhere.
     */
    open fun nextContentIdentity(): ContentIdentity = contentIdentity

    override suspend fun collectPaymentEvent() {
        subscribeHandler.collectPaymentEvent()
    }

    /**
     * Each read forwards to subscribeHandler on every access, so the events come from the handler
     * and none are held here.
     */
    override val eventNeedAuth get() = subscribeHandler.eventNeedAuth

    override val eventPaymentCompleted get() = subscribeHandler.eventPaymentCompleted

    override val eventPaymentNavigation get() = subscribeHandler.eventPaymentNavigation

    override val eventPinRequired get() = subscribeHandler.eventPinRequired

    override val eventShowDialog get() = subscribeHandler.eventShowDialog

    override fun pinCodeEntered() {
        subscribeHandler.pinCodeEntered()
    }

    /**
     * This and the two overloads below pass their arguments unchanged to the matching overload of
     * subscribeHandler.
     */
    override fun resolvePaymentAction(
        purchasable: Purchasable,
        plan: PlanItem,
        method: PaymentMethodItem,
        item: PromoCodeItem?
    ) {
        subscribeHandler.resolvePaymentAction(purchasable, plan, method, item)
    }

    override fun resolvePaymentAction(
        purchasable: Purchasable,
        plan: PlanItem,
        item: PromoCodeItem?
    ) {
        subscribeHandler.resolvePaymentAction(purchasable, plan, item)
    }

    override fun resolvePaymentAction(
        purchasable: Purchasable,
        item: PromoCodeItem?,
        needConfirmation: Boolean
    ) {
        subscribeHandler.resolvePaymentAction(purchasable, item, needConfirmation)
    }

    override fun subscribeConfirmed() {
        subscribeHandler.subscribeConfirmed()
    }
}
