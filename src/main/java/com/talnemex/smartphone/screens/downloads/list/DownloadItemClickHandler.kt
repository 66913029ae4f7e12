/*
 * Turns a tap on a downloaded item into an action. It checks the item's download info in a fixed
 * order and does one of three things: emits a UI event on the shared events flow, launches a
 * resume or pause in the given scope, or, for a completed download, checks geo restriction and
 * content access before choosing offline playback or a dialog.
 */
package com.talnemex.smartphone.screens.downloads.list

import com.talnemex.common.api.AvailabilityManager
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.features.downloads.DownloadsManager
import com.talnemex.kotlin.extensions.coroutine.asFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class DownloadItemClickHandler(
    val downloadsManager: DownloadsManager,
    private val scope: CoroutineScope,
    val events: MutableSharedFlow<DownloadsAction>,
) {
    operator fun invoke(item: DownloadItem) {
        val info = item.info
        // Only the first matching branch runs, so an item without user access never reaches
        // resume, pause or playback, and a paused item is resumed rather than paused.
        when {
            !info.isAccessGrantedForUser() -> {
                events.tryEmit(
                    ShowUnavailableForUser(
                        item to when (item) {
                            is DownloadItem.AudioShowPart -> ContentIdentity.audioshow(item.showId)
                            else -> item.identity
                        }
                    )
                )
            }

            info.isPaused() -> {
                // The resume runs asynchronously, so this event is emitted before the resume call
                // has started.
                events.tryEmit(NotifyIfWiFiUnavailable)
                scope.launch(stubExceptionHandler) {
                    downloadsManager.resumeDownload(item.id)
                }
            }

            info.canPause -> {
                scope.launch(stubExceptionHandler) {
                    downloadsManager.pauseDownload(item.id)
                }
            }

            info.isCompleted() -> {
                scope.launch(stubExceptionHandler) {
                    val getGeoRestriction = suspend { AvailabilityManager.check() }
                    val getAccess = suspend { downloadsManager.getContentAccessesForItems(listOf(item)) }
                    // Both single-value flows must produce a value before the pair is collected,
                    // so the decision waits for the geo check and the access lookup.
                    combine(
                        flow = asFlow(getGeoRestriction),
                        flow2 = asFlow(getAccess)
                    ) { isGeoBlocked, accesses ->
                        isGeoBlocked to accesses
                    }.catch {
                        // If either check throws, the choice uses only local state: an item that
                        // is neither expired nor failed still plays offline.
                        Log.e(it)
                        if (!info.isExpired() && !info.isFailed()) {
                            events.tryEmit(PlayOffline(item.identity))
                        } else {
                            events.tryEmit(ShowExpiredAndCannotConnectDialog(item))
                        }
                    }
                        .collectLatest { (isGeoBlocked, accesses) ->
                            if (isGeoBlocked && accesses[item.id]?.allowed != true) {
                                // A missing access entry or a non-true allowed value counts as
                                // denied when geo-blocked.
                                events.emit(SubscriptionInactiveDialog(item))
                            } else if (!info.isExpired() && !info.isFailed()) {
                                // Reached when the item is not geo-blocked, or is blocked but its
                                // access is explicitly allowed.
                                events.tryEmit(PlayOffline(item.identity))
                            } else {
                                events.tryEmit(ShowExpiredDialog(item))
                            }
                        }

                }
            }
        }
    }
}
