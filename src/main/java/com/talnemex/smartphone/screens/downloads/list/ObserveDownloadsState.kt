/*
 * Builds the downloads screen state as a flow. Each profile emission re-subscribes to the download
 * manager's list, requests purchases for ids not yet cached when the user is authorized, and
 * splits items into an in-progress group and a completed group. Both groups go to the deletion use
 * case, which yields selection-aware state. The latest list and the purchase cache live in fields
 * shared with the delete callback, so deletions only act after the flow has emitted at least once.
 */
package com.talnemex.smartphone.screens.downloads.list

import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.purchases.Purchase
import com.talnemex.common.features.deletion.DeleteItemsUseCase
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.features.selection.Downloads
import com.talnemex.common.features.selection.DownloadsType
import com.talnemex.common.features.selection.ItemsGroup
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.offline.StorageUtils
import com.talnemex.common.payments.ApiSubscriptions
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.kotlin.extensions.rx.await
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import toothpick.InjectConstructor
import toothpick.Scope

@InjectConstructor
class ObserveDownloadsState(
    private val scope: Scope
) {

    /**
     * Last list emitted by the download manager; deleteDownloads returns without doing anything
     * while this is null.
     */
    private var downloads: List<DownloadItem>? = null
    /**
     * Purchases keyed by content id, accumulated across emissions so that only ids not seen yet
     * are requested.
     */
    private var moviePurchases: Map<String, Purchase>? = null

    @Suppress("UNCHECKED_CAST")
    val deleteItemsUseCase: DeleteItemsUseCase<WithId> =
        scope.getInstance(DeleteItemsUseCase::class.java, null) as DeleteItemsUseCase<WithId>

    init {
        // Deletions confirmed through the use case run in a fresh coroutine on the IO dispatcher,
        // with the stub exception handler attached.
        deleteItemsUseCase.setDeleteItemsCallback(object : (List<WithId>) -> Unit {
            override fun invoke(items: List<WithId>) {
                CoroutineScope(Dispatchers.IO + this@ObserveDownloadsState.stubExceptionHandler).launch {
                    deleteDownloads(items)
                }
            }
        })
    }

    operator fun invoke(): Flow<DownloadScreenState> = UserInfo.profileFlow.flatMapLatest {
        UseCaseSet.downloadsManager.getAllFlow().flatMapLatest { downloadItems ->
            downloads = downloadItems

            val ids = downloadItems.map { it.id }

            // Example: ids [a, b, c] with cached keys {a} leave [b, c] to request.
            val missingIds = ids.minus(moviePurchases?.keys ?: emptySet())

            if (missingIds.isNotEmpty() && UserInfo.isAuthorized()) {
                // A failed request becomes an empty list, so the flow keeps going and the same ids
                // stay missing and are requested again on the next emission.
                val purchases = ApiSubscriptions()
                    .getPurchases(missingIds)
                    .onErrorReturn { emptyList() }
                    .await()

                val newPurchases = purchases.filterNotNull().associateBy { it.content.id }

                // Map.plus merges, so a newly fetched purchase replaces a cached one with the same
                // id.
                moviePurchases = moviePurchases?.plus(newPurchases) ?: newPurchases
            }

            val activeItem = ItemsGroup(
                id = "active",
                type = Downloads(DownloadsType.IN_PROGRESS),
                items = downloadItems.filter { it.info.state != DownloadInfo.State.COMPLETED },
            )

            UseCaseSet.downloadsManager.getContentAccessesForItems(downloadItems)

            val completedItem = ItemsGroup(
                id = "completed",
                type = Downloads(DownloadsType.COMPLETED),
                items = getAllDownloaded(downloadItems, moviePurchases),
            )

            val items = listOf(activeItem, completedItem)

            deleteItemsUseCase(groups = items, isSelectionAllowed = true).mapLatest {
                DownloadScreenState(selectionState = it)
            }
        }
    }

    private fun getAllDownloaded(list: List<DownloadItem>, purchases: Map<String, Purchase>?) =
        list.filter {
            // A completed item only counts if its file path still exists in storage.
            it.info.state == DownloadInfo.State.COMPLETED && StorageUtils.pathExists(it.info.path)
        }.let { downloadedList ->
            val movies = downloadedList.filterIsInstance<DownloadItem.Movie>().map {
                val purchaseExpiresAt = purchases?.get(it.id)?.expiresAt
                val contentAccessExpiresAt = it.info.accessItem?.expiresAt

                // Takes the earlier of the two expiry times, e.g. access ending before the
                // purchase wins; null when neither is known.
                val expiresAt = listOfNotNull(contentAccessExpiresAt, purchaseExpiresAt).minOrNull()
                DownloadedItem.Movie(it, expiresAt)
            }

            // Parts collapse into one entry per show, taking slug, name and preview from the first
            // part and the part count as size; a show is dropped if that first part has no name.
            val audioshows = downloadedList.filterIsInstance<DownloadItem.AudioShowPart>().groupBy {
                it.showId
            }.mapNotNull { (showId, parts) ->
                parts.firstOrNull()?.let { item ->
                    val slug = item.info.slug
                    item.showName?.let { name ->
                        DownloadedItem.Audioshow(showId, slug, name, item.preview, parts.size)
                    }
                }
            }

            val series = downloadedList.filterIsInstance<DownloadItem.Episode>()
                .groupBy { it.seriesId }
                .mapNotNull { (id, value) ->
                    val first = value.firstOrNull()
                    val slug = first?.info?.slug
                    val name = first?.seriesName

                    // Episodes that failed or expired are counted as broken for the series entry.
                    val brokenCount = value.count { it.info.isFailed() || it.info.isExpired() }
                    // A series is left out when its id or the first episode's series name is
                    // missing.
                    if (id != null && name != null) {
                        DownloadedItem.Series(id, slug, name, first?.preview, value.size, brokenCount)
                    } else {
                        null
                    }
                }

            (movies + series + audioshows).sortedBy { it.name }
        }

    private suspend fun deleteDownloads(list: List<WithId>) {
        val pendingDelete = list.map { it.id }

        val downloads = downloads ?: return

        // && binds tighter than ||, so an item is removed if its own id was selected, or if its
        // parent was selected and it is completed; selecting a series id removes its finished
        // episodes but leaves ones still downloading.
        val deleteIds = downloads.asSequence().filter {
            pendingDelete.contains(it.id)
                    || it.parentId != null
                    && pendingDelete.contains(it.parentId)
                    && it.info.state == DownloadInfo.State.COMPLETED
        }.map { it.id }.toList()
        // Avoids calling the manager when nothing matched.
        if (deleteIds.isNotEmpty()) {
            UseCaseSet.downloadsManager.deleteDownloads(deleteIds)
        }
    }
}
