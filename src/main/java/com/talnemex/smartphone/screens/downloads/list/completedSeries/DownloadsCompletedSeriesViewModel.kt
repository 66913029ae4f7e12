/*
 * Builds the screen state for one series' completed downloads. It waits for the first map of
 * per-download access flags. Then, once at start and on every downloads-change signal, it reloads
 * all downloads, fetches purchases for ids not yet cached, keeps completed episodes of seriesId
 * whose files exist, and groups them by season. The groups go to the deletion use case, and each
 * selection state it emits is wrapped with the series title. A new, different access map restarts
 * the whole pipeline, because transformLatest cancels the running inner flow.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.purchases.Purchase
import com.talnemex.common.features.deletion.DeleteItemsHandler
import com.talnemex.common.features.deletion.DeleteItemsUseCase
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.features.downloads.OnDownloadsChanged
import com.talnemex.common.features.selection.ItemsGroup
import com.talnemex.common.features.selection.Season
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.offline.StorageUtils
import com.talnemex.common.payments.ApiSubscriptions
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.utils.eventFlow
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.coroutine.getStubExceptionHandler
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.kotlin.extensions.rx.toFlow
import com.talnemex.smartphone.screens.downloads.list.DownloadedItem
import com.talnemex.smartphone.screens.downloads.list.DownloadedItemExt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import toothpick.Scope

class DownloadsCompletedSeriesViewModel(
    scope: Scope,
    val seriesId: String
) : ViewModel() {
    /**
     * Latest result of getAll(). It is written and read only inside the getSeries pipeline, so the
     * non-null assertions there follow its assignment.
     */
    private var downloads: List<DownloadItem>? = null

    val eventNotifyIfWiFiUnavailable = eventFlow<Unit>()

    val eventShowUnavailableForUser = eventFlow<Pair<DownloadItem, ContentIdentity>>()

    val eventShowExpiredAndCannotConnectDialog = eventFlow<DownloadItem>()

    val eventShowExpiredDialog = eventFlow<DownloadItem>()

    val eventSubscriptionInactiveDialog = eventFlow<DownloadItem>()

    val eventPlayOffline = eventFlow<ContentIdentity>()

    /**
     * The generic type argument cannot be checked at runtime, so the cast to the WithId variant is
     * unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    private val deleteItemsUseCase =
        scope.getInstance(DeleteItemsUseCase::class.java, null) as DeleteItemsUseCase<WithId>

    /**
     * Same object as deleteItemsUseCase, exposed to the UI through its handler interface with
     * String keys.
     */
    val deleteItemHandler: DeleteItemsHandler<String> = deleteItemsUseCase

    /**
     * Purchases keyed by content id. The map only grows, so an id already present is never
     * requested again.
     */
    private var moviePurchases = emptyMap<String, Purchase>()

    /**
     * Stays null until the first access refresh finishes, and getSeries filters null out, so no
     * page state is produced before then.
     */
    private val hasAccessesMutable = MutableStateFlow<Map<String, Boolean>?>(null)
    val hasAccesses = hasAccessesMutable.asStateFlow()

    val stateHandler = PageStateHandler(
        getSeries(),
        false
    )

    init {
        viewModelScope.launch(getStubExceptionHandler(this)) {
            // collectLatest cancels a refresh still in progress if the offline state changes
            // again.
            OfflineModeManager.offlineStateFlow().collectLatest {
                hasAccessesMutable.value = UseCaseSet.downloadsManager.refreshDownloadedContentAccesses().mapValues { it.value.allowed }
            }
        }
        viewModelScope.launch(getStubExceptionHandler(this)) {
            // Runs once at creation, independent of the access refresh above.
            UseCaseSet.downloadsManager.refreshDownloadedContentExpiration()
        }

        // The use case calls this with the items to remove. Once the manager finishes,
        // cleanLocalIdsOnNextIteration is called on the use case.
        deleteItemsUseCase.setDeleteItemsCallback { itemsToDelete ->
            viewModelScope.launch(getStubExceptionHandler(this)) {
                val idsToDelete = itemsToDelete.map { it.id }
                UseCaseSet.downloadsManager.deleteDownloads(
                    ids = idsToDelete,
                    onFinish = {
                        deleteItemsUseCase.cleanLocalIdsOnNextIteration()
                    })
            }
        }
    }

    private fun getSeries(): Flow<DownloadsCompletedSeriesState> = hasAccesses.filterNotNull().transformLatest {
        emitAll(
            OnDownloadsChanged.observeChanges()
                .toFlow()
                .onStart { emit(Unit) }
                .transformLatest {
                    downloads = UseCaseSet.downloadsManager.getAll()

                    // Purchases are only requested for downloads not fetched yet
                    val purchasesIdsToFetch = downloads!!
                        .map {
                            it.id
                        }
                        .minus(moviePurchases.keys)

                    // Skips the network when there is nothing new or the user is not authorized. A
                    // failed request becomes an empty list, so the load still continues.
                    if (purchasesIdsToFetch.isNotEmpty() && UserInfo.isAuthorized) {
                        val purchases = ApiSubscriptions().getPurchases(purchasesIdsToFetch)
                            .onErrorReturn { emptyList() }
                            .await()
                        // Example: downloads a, b and c with a already cached request b and c. If
                        // only b comes back, c is not cached and is requested again on the next
                        // change.
                        moviePurchases += purchases
                            .filterNotNull()
                            .associateBy { it.content.id }
                    }

                    val items = downloads!!
                        .filter {
                            // Keeps only finished downloads whose file is still on disk.
                            it.info.state == DownloadInfo.State.COMPLETED
                                    && StorageUtils.pathExists(it.info.path)
                        }

                    val completedMoviesItems = items
                        .filterIsInstance<DownloadItem.Episode>()
                        .filter { it.seriesId == seriesId }

                    val groups = completedMoviesItems
                        .groupBy { it.seasonNumber }
                        .mapValues {
                            it.value.map {
                                DownloadedItemExt(
                                    item = DownloadedItem.Episode(it),
                                    accessItem = it.info.accessItem
                                )
                            }
                        }
                        .let {
                            // Episodes with a null season are dropped here. Seasons 3 and 1 give
                            // groups in order 1, 3 with ids "completedSeason1" and
                            // "completedSeason3".
                            it.keys
                                .filterNotNull()
                                .sortedBy {
                                    it
                                }
                                .map { key ->
                                    ItemsGroup("completedSeason$key", Season(key), items = it[key] ?: emptyList())
                                }
                        }

                    // Taken from all downloads, not just completed ones, so the title can be
                    // present even when no group is. It is null if the series has no episodes.
                    val seriesTitle = downloads!!
                        .filterIsInstance<DownloadItem.Episode>()
                        .firstOrNull { it.seriesId == seriesId }
                        ?.seriesName

                    emitAll(
                        deleteItemsUseCase.invoke(groups, true).mapLatest {
                            DownloadsCompletedSeriesState(seriesTitle = seriesTitle, selectionState = it)
                        }
                    )
                }
        )
    }

    fun refreshExpirationDate(item: DownloadItem) {
        viewModelScope.launch(getStubExceptionHandler(this)) {
            UseCaseSet.downloadsManager.refreshExpirationTimeFor(item)
        }
    }

    fun deleteDownload(id: String) {
        // Only hands the id to the use case. This class calls deleteDownloads solely in the
        // callback registered in init.
        deleteItemsUseCase.delete(id)
    }

}
