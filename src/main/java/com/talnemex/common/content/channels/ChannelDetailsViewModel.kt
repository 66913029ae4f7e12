/*
 * Shows a single channel's page. The page state comes from ObserveChannelDetailsState, driven by
 * the channel id and a mutable range of EPG days. The view model also handles bookmark and
 * reminder toggles, age-restriction answers and EULA events. Subscription calls are delegated to
 * the injected SubscribeHandler. Watch-availability callbacks fall back to the
 * IWatchAvailabilityHandler default bodies.
 */
package com.talnemex.common.content.channels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.auth.config.license.SentenceWithLinks
import com.talnemex.common.content.base.IRelatedContextViewModel
import com.talnemex.common.content.events.items.DaysRange
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.watchAvailability.IWatchAvailabilityHandler
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.utils.eventFlow

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ChannelDetailsViewModel(
    scope: Scope,
    val id: String,
    val autoplay: Boolean,
    override val relatedContentContext: RelatedContentContext?,
    subscribeHandler: SubscribeHandler = scope.getInstance(),
) : ViewModel(),
    ISubscribeHandler by subscribeHandler,
    IWatchAvailabilityHandler,
    IRelatedContextViewModel {
    /**
     * Resolved once from the scope. This instance builds the page state and also serves the player
     * readiness check, the player reset and restartWatchAvailability.
     */
    private val observeChannelDetailsState: ObserveChannelDetailsState = scope.getInstance()

    override val eventEulaAcceptanceRequired: MutableSharedFlow<SentenceWithLinks> = eventFlow()
    override val eventEulaAccepted: MutableSharedFlow<Unit> = eventFlow()

    override fun onEulaAcceptanceRequired(links: SentenceWithLinks) {
        // Explicitly runs the IWatchAvailabilityHandler body, not any version reached through the
        // subscribeHandler delegate.
        super<IWatchAvailabilityHandler>.onEulaAcceptanceRequired(links)
    }

    override fun onEulaAccepted() {
        super<IWatchAvailabilityHandler>.onEulaAccepted()
    }

    /**
     * Starts as an empty range. Because it is passed as a flow, later assignments to its value
     * reach the state observer without rebuilding stateHandler.
     */
    val epgDaysFlow = MutableStateFlow(DaysRange.emptyDaysRange)

    /**
     * Property initializers run top to bottom, so epgDaysFlow must stay declared above this line
     * or it would still be null when passed in.
     */
    val stateHandler: PageStateHandler<ChannelDetailState> = PageStateHandler(
        observeChannelDetailsState(id, epgDaysFlow),
    )

    fun isPlayerReadyToWatch() = observeChannelDetailsState.player.isReadyToWatch()

    /**
     * The comparison with true treats a null isFavorite as not favourite, so an unknown state adds
     * the channel rather than removing it.
     */
    fun toggleBookmark(channelDetails: ChannelDetailsItem) {
        channelDetails.playableInfo.content.identity.let { identity ->
            val manager = UseCaseSet.favoritesManager
            if (channelDetails.isFavorite == true) {
                manager.removeFromFavorites(identity)
            } else {
                manager.addToFavorites(identity, channelDetails.info.slug)
            }
        }
    }

    fun toggleReminder(event: ProgramEventItem) {
        // The manager calls run in viewModelScope and are cancelled if the view model is cleared
        // first. The choice between delete and add uses the hasReminder value captured in the
        // passed item, not a fresh lookup.
        viewModelScope.launch {
            if (event.info.hasReminder) {
                UseCaseSet.remindersManager.deleteReminder(event.info)
            } else {
                UseCaseSet.remindersManager.addReminder(event.info)
            }
        }
    }

    override fun ageConfirmed() {
        // Nothing is confirmed while the page content is not loaded, or when the channel has no
        // rating or no minimum age.
        stateHandler.content?.channelDetails?.let { channelDetails ->
            channelDetails.playableInfo.ratingItem?.minimumAge?.let {
                UseCaseSet.ageRestrictionManager.confirmAgeByUser(
                    channelDetails.id,
                    it,
                )
            }
        }
    }

    override fun ageConfirmationDeclined() {
        // The player content is cleared only when the player is not already ready to watch. The
        // decline is recorded with the manager in either case.
        if (!isPlayerReadyToWatch()) {
            observeChannelDetailsState.player.setContent(null)
        }
        UseCaseSet.ageRestrictionManager.declineAgeConfirmationByUser()
    }

    override fun restartWatchAvailability() {
        observeChannelDetailsState.restartWatchAvailability()
    }
}
