/*
 * Keeps the match details screen's content status in a state flow that starts as Loading for this
 * match and is then replaced by each value the match content use case emits. tryLoadPage collects
 * that stream in viewModelScope, replacing any running collection, and stopPageLoading ends it.
 * Reminder changes run on the IO dispatcher and are only logged.
 */
package com.talnemex.smartphone.screens.matchDetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.events.items.ProgramEventInfoItem
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.common.player.usecases.ObservePlayerContentMatch
import com.talnemex.common.utils.stateFlow
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import toothpick.Scope
import toothpick.ktp.extension.getInstance

/**
 * Subscription calls go to subscribeHandler, which by default comes from the same Toothpick scope
 * as the use case.
 */
class MatchDetailsViewModel(scope: Scope,
                            val matchId: String,
                            private val highlightId: String?,
                            private val autoplay: Boolean,
                            subscribeHandler: SubscribeHandler = scope.getInstance()) : ViewModel(),
    ISubscribeHandler by subscribeHandler {

    private val getPlayerContent: ObservePlayerContentMatch = scope.getInstance()

    private var loadPageJob: Job? = null

    val pageState = stateFlow<PlayerContentStatus>(
        PlayerContentStatus.Loading(
            ContentIdentity.match(matchId)
        )
    )

    fun tryLoadPage() {
        // Cancelling first leaves one collector writing pageState, so repeated calls restart
        // loading instead of stacking collectors.
        if (loadPageJob?.isActive == true) {
            loadPageJob?.cancel()
        }
        loadPageJob = viewModelScope.launch {
            // Upstream work runs on IO, while pageState is assigned on the scope's dispatcher; a
            // newer emission cancels handling of an older one.
            getPlayerContent(matchId).flowOn(Dispatchers.IO).collectLatest {
                pageState.value = it
            }
        }
    }

    fun stopPageLoading() {
        if (loadPageJob?.isActive == true) {
            loadPageJob?.cancel()
        }
        // Clearing the reference keeps the job from being reused; pageState keeps its last value.
        loadPageJob = null
    }

    fun addReminder(event: ProgramEventInfoItem) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                UseCaseSet.remindersManager.addReminder(event)
            }
            // The result is only logged, and only when a logger is active, so pageState is not
            // updated here.
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(
                    Log.createTag(),
                    "Add reminder result {$result}, event: $event"
                )
            }
        }
    }

    fun deleteReminder(event: ProgramEventInfoItem) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                UseCaseSet.remindersManager.deleteReminder(event)
            }
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(
                    Log.createTag(),
                    "Delete reminder result {$result}, event: $event"
                )
            }
        }
    }
}
