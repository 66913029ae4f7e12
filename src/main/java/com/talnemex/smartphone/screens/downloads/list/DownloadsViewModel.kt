/*
 * Downloads screen view model: takes ObserveDownloadsState from the Toothpick scope, exposes its
 * flow through a PageStateHandler and its delete handler, and sends one-shot DownloadsAction
 * events through the events flow. All downloads work goes through UseCaseSet.downloadsManager in
 * viewModelScope, so it stops when the view model is cleared.
 */
package com.talnemex.smartphone.screens.downloads.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.AvailabilityManager
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.features.deletion.DeleteItemsHandler
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.utils.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.Scope

class DownloadsViewModel(
    scope: Scope,
) : ViewModel() {

    val events: MutableSharedFlow<DownloadsAction> = eventFlow()

    /**
     * Resolved once at construction, so deleteItemHandler and stateHandler below both use this
     * same instance.
     */
    private val state = scope.getInstance(ObserveDownloadsState::class.java, null)

    val deleteItemHandler: DeleteItemsHandler<String> = state.deleteItemsUseCase

    /**
     * state() calls the use case's invoke operator to get the stream the handler renders.
     */
    val stateHandler = PageStateHandler(
        state(),
        false,
    )


    init {
        // collectLatest cancels an unfinished availability check or refresh when the offline state
        // changes again, so only the latest online transition triggers a refresh.
        viewModelScope.launch(stubExceptionHandler) {
            // Refresh download accesses whenever the app goes back online and the API is reachable
            OfflineModeManager.offlineStateFlow().collectLatest { offline ->
                if (!offline) {
                    if (AvailabilityManager.check()) {
                        UseCaseSet.downloadsManager.refreshDownloadedContentAccesses()
                    }
                }
            }
        }

        // Runs once per view model creation, independent of connectivity.
        viewModelScope.launch(stubExceptionHandler) {
            UseCaseSet.downloadsManager.refreshDownloadedContentExpiration()
        }
    }

    /**
     * Properties and init run in textual order, so this handler is built after both init
     * coroutines are launched. It shares this view model's scope and events flow.
     */
    val onDownloadItemClick = DownloadItemClickHandler(
        UseCaseSet.downloadsManager,
        viewModelScope,
        events
    )

    fun refreshExpirationDate(item: DownloadItem) {
        viewModelScope.launch(stubExceptionHandler) {
            UseCaseSet.downloadsManager.refreshExpirationTimeFor(item)
        }
    }

    fun deleteDownload(id: String) {
        viewModelScope.launch(stubExceptionHandler) {
            UseCaseSet.downloadsManager.deleteDownload(id)
        }
    }
}
