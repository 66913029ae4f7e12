/*
 * Backs the program details screen by observing ObserveProgramDetailsState for programEventId
 * through a PageStateHandler and acting on the content it holds. If that flow fails with an
 * ApiError, the failure turns into a channelToNavigate event; other errors are caught without
 * emitting anything. Reminder toggles run in viewModelScope, and age confirmation reads whatever
 * content is loaded at the time. Subscription calls go to the injected SubscribeHandler through
 * delegation.
 */
package com.talnemex.common.content.programs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.auth.config.license.SentenceWithLinks
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.content.base.IRelatedContextViewModel
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.watchAvailability.IWatchAvailabilityHandler
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.utils.eventFlow
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import toothpick.Scope

/**
 * Loads program details for [programEventId] and handles reminder, age and payment actions.
 */
class ProgramDetailsViewModel(
    scope: Scope,
    val programEventId: String,
    val channelId: String? = null,
    val autoplay: Boolean = false,
    subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java, null),
) : ViewModel(),
    ISubscribeHandler by subscribeHandler,
    IWatchAvailabilityHandler,
    IRelatedContextViewModel {
    /**
     * This screen supplies no related content context.
     */
    override val relatedContentContext = null
    override val eventEulaAcceptanceRequired = eventFlow<SentenceWithLinks>()
    override val eventEulaAccepted = eventFlow<Unit>()
    val eventNavigateToEvent = eventFlow<String>()
    val channelToNavigate = eventFlow<String>()

    /**
     * Each format captures the device locale when the view model is built, so weekday and month
     * names follow that locale. H gives 24-hour time without a leading zero.
     */
    val eventDateFormat = SimpleDateFormat("E, d MMMM, H:mm", Locale.getDefault())
    val programDateFormat = SimpleDateFormat("d MMMM", Locale.getDefault())
    val simpleTimeFormat = SimpleDateFormat("H:mm", Locale.getDefault())
    val programDateTimeFormat = SimpleDateFormat("d MMMM, H:mm", Locale.getDefault())

    val stateHandler = PageStateHandler(
        ObserveProgramDetailsState(programEventId)
            .catch {
                if (it is ApiError) {
                    // When channelId is null, an empty string is emitted instead.
                    channelToNavigate.emit(channelId ?: "")
                }
            },
    )

    override fun ageConfirmed() {
        // Nothing happens if content is not yet loaded, or if the event has no playable info,
        // rating or minimum age.
        stateHandler.content?.programEvent?.let { event ->
            event.playableInfo?.ratingItem?.minimumAge?.let {
                UseCaseSet.ageRestrictionManager.confirmAgeByUser(
                    event.id,
                    it,
                )
            }
        }
    }

    override fun ageConfirmationDeclined() {
        UseCaseSet.ageRestrictionManager.declineAgeConfirmationByUser()
    }

    /**
     * The future check wins, so a future CATCHUP event toggles its reminder rather than
     * navigating. Past events of other types are ignored.
     */
    fun onEventIconClick(event: ProgramEventItem) {
        if (event.isFuture) {
            toggleReminder(event)
        } else if (event.type == EventType.CATCHUP) {
            eventNavigateToEvent.tryEmit(event.id)
        }
    }

    private fun toggleReminder(item: ProgramEventItem) {
        viewModelScope.launch {
            // The choice rests on the hasReminder value in the item passed in, captured at click
            // time.
            if (item.info.hasReminder) {
                UseCaseSet.remindersManager.deleteReminder(item.info)
            } else {
                UseCaseSet.remindersManager.addReminder(item.info)
            }
        }
    }

    /**
     * This calls a function on ObserveProgramDetailsState itself rather than on this view model's
     * instance.
     */
    override fun restartWatchAvailability() = ObserveProgramDetailsState.restartWatchAvailability()
}
