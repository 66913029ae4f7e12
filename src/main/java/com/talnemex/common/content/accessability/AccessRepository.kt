/*
 * Resolves whether content may be played and keeps per-profile access grants for batches of item
 * ids. Single-item status comes from a 10-second in-memory cache loaded from the extended-access
 * API, and the cache is cleared on later connectivity or subscription changes. Batch lookups read
 * Room rows first and evict expired ones. They then page the missing ids through the access API,
 * store those results, and return the merged map. Database writes are launched on a private IO
 * scope and not awaited.
 */
package com.talnemex.common.content.accessability

import com.talnemex.common.RepoSet
import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.cache.MemoryCache
import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.base.AccessItem
import com.talnemex.common.content.purchases.AccessStatus
import com.talnemex.common.features.access.room.dao.AccessDao
import com.talnemex.common.features.access.room.entities.AccessEntity
import com.talnemex.common.payments.SubscriptionsManager
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.kotlin.extensions.coroutine.getStubExceptionHandler
import com.talnemex.kotlin.extensions.rx.toFlow

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf

object AccessRepository {
    /**
     * SupervisorJob keeps one failed background database job from cancelling the others, and the
     * stub handler receives their uncaught exceptions.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + getStubExceptionHandler(this))
    val db: AccessDao = RepoSet.accessDb.AccessDao()
    val cache = MemoryCache<ContentIdentity, AccessStatus>(
        TimeUnit.SECONDS.toMillis(10)
    ) {
        // Only the first DTO of the response is used, and an empty list yields an UNKNOWN status
        // constructed with false.
        ApiSet.access.extendedAccess(it.type.key, it.id).data.firstOrNull()?.let { dto -> AccessStatus.fromDto(dto) }
            ?: AccessStatus.Other(AccessStatus.ReasonType.UNKNOWN, false)
    }

    init {
        GlobalScope.launch(Dispatchers.IO) {
            // combine emits once both sources have a value, so drop(1) skips that initial pairing
            // and only later changes clear the cache.
            combine(
                ConnectionManager.connectionStatusFlow,
                SubscriptionsManager.observeSubscriptionsChanged().toFlow()
            ) { _, _ -> }
                .drop(1)
                .collect { cache.clear() }
        }
    }

    /**
     * A cached allowed status stays fresh for up to 3 hours, and any other status only below the
     * cache's limit; for example, an allowed entry one hour old is reused.
     */
    fun getFlow(contentIdentity: ContentIdentity): Flow<AccessStatus> = when {
        // This branch returns a single UNKNOWN status built with true, with no cache or API
        // access.
        !globalConfig.baseConfig.purchasesEnabled || contentIdentity.type == ContentType.TRAILER -> flowOf(
            AccessStatus.Other(AccessStatus.ReasonType.UNKNOWN, true)
        )

        else -> cache.getFlow(contentIdentity) { internalItem, limit ->
            internalItem.item.allowed && internalItem.livePeriodMs < TimeUnit.HOURS.toMillis(3) ||
                    internalItem.livePeriodMs < limit
        }
    }

    /**
     * If the flow completes without a value, access is treated as allowed.
     */
    suspend fun checkIsAccessAllowed(id: ContentIdentity) = getFlow(id).firstOrNull()?.let { it.allowed } ?: true

    fun launchGetContentAccesses(ids: List<String>, profileId: String? = UserInfo.profile?.id) {
        scope.launch {
            getContentAccesses(ids, profileId)
        }
    }

    suspend fun getContentAccesses(ids: List<String>, profileId: String? = UserInfo.profile?.id): Map<String, AccessItem?> {
        // chunked to stay below the SQLite limit of query variables
        val accesses = ids.chunked(100)
            .map {
                // Each query covers at most 100 ids, and rows with no expiry or a future expiry
                // land under true, the rest under false.
                db.selectByItemIds(it, profileId)
            }.flatten()
            .groupBy { it.expiresAt?.after(Date()) ?: true }
        //delete expired
        accesses[false]?.let { accessesToDelete ->
            scope.launch {
                db.delete(accessesToDelete)
            }
        }
        // associateBy keeps the last row when several share linkedToItemId.
        val validAccessesMap = accesses[true]?.associateBy {
            it.linkedToItemId
        } ?: mapOf()
        //collect missing accesses
        return ids.filter { validAccessesMap[it] == null }
            .chunked(RepoSet.config.baseConfig.paginationLimit)
            .map { idsToFetch ->
                val contentKeysIds =
                    listOf(ContentType.MOVIES, ContentType.EPISODES, ContentType.SERIES, ContentType.AUDIOSHOW_PARTS)
                        .joinToString(",") { it.key }
                // Only ids without a valid row are requested, in pages of paginationLimit; 250
                // missing ids with a limit of 100 make three calls.
                ApiSet.access.access(
                    contentKeysIds,
                    idsToFetch.joinToString(","),
                ).data.map {
                    // The background job stores fetched rows, then deletes stored rows for
                    // requested ids the server returned nothing for.
                    AccessEntity.fromAccessDto(it, profileId)
                }.also { missingAccesses ->
                    scope.launch {
                        //insert accesses came from the server
                        db.insertAccesses(missingAccesses)
                        //delete non-fetched ids from DB (if they expired. we received the empty list)
                        db.deleteByIds(idsToFetch - missingAccesses.map { it.linkedToItemId }.toSet())
                    }
                }.associateBy {
                    it.linkedToItemId
                }
            }
            .reduceOrNull { acc, map -> acc + map }
            .orEmpty()
            .let { receivedAccesses ->
                validAccessesMap + receivedAccesses
            }.mapValues {
                // Ids found in neither source are absent from the result rather than mapped to
                // null.
                it.value.toAccessItem()
            }
    }
}
