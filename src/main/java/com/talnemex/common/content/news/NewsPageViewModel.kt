/*
 * Drives the news page. It resolves ObserveNewsPageState and a SubscribeHandler from the Toothpick
 * scope, feeds the state stream for the given id into a PageStateHandler, and delegates
 * subscription calls to that handler. Age confirmation reads the currently loaded content, and
 * availability restarts are forwarded to the observer.
 */
package com.talnemex.common.content.news

import androidx.lifecycle.ViewModel
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.auth.config.license.SentenceWithLinks
import com.talnemex.common.content.base.IRelatedContextViewModel
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.watchAvailability.IWatchAvailabilityHandler
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.utils.eventFlow
import toothpick.Scope

class NewsPageViewModel(
    scope: Scope,
    val id: String,
    val autoplay: Boolean,
    val subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java, null)
) : ViewModel(),
    ISubscribeHandler by subscribeHandler,
    IWatchAvailabilityHandler,
    IRelatedContextViewModel {

    private val observeNewsPageState: ObserveNewsPageState =
        scope.getInstance(ObserveNewsPageState::class.java, null)

    override val relatedContentContext: Nothing? = null

    override val eventEulaAcceptanceRequired = eventFlow<SentenceWithLinks>()
    override val eventEulaAccepted = eventFlow<Unit>()

    /**
     * Must stay below observeNewsPageState, because initializers run in declaration order and
     * moving this line earlier would read an uninitialized field.
     */
    val stateHandler = PageStateHandler<NewsPageState>(observeNewsPageState(id))

    override fun ageConfirmed() {
        // Confirms age only when content has loaded and the item's rating has a minimum age.
        // Otherwise the call does nothing.
        stateHandler.content?.newsDetailsItem?.let { newsDetailsItem ->
            newsDetailsItem.playableInfo?.ratingItem?.minimumAge?.let { minimumAge ->
                UseCaseSet.ageRestrictionManager.confirmAgeByUser(
                    newsDetailsItem.id,
                    minimumAge
                )
            }
        }
    }

    override fun ageConfirmationDeclined() {
        UseCaseSet.ageRestrictionManager.declineAgeConfirmationByUser()
    }

    override fun restartWatchAvailability() {
        observeNewsPageState.restartWatchAvailability()
    }
}
