/*
 * Caches per-content watch percentages for the current user and exposes them as flows that reload
 * whenever the cache is cleared. A background coroutine clears the whole cache on profile changes
 * and on watch progress changes, and each clear emits on a shared event flow. Observers first get
 * the fresh values already cached, then a load on subscription and after every clear. Loads
 * request only ids without an unexpired entry and keep the results for ten minutes.
 */
package com.talnemex.common.content.watchprogress

import com.talnemex.common.RepoSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.utils.eventFlow
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class WatchProgressRepository {

    /**
     * Entries stay valid this long after a load, e.g. stored at T they are fresh until T + 600000
     * ms.
     */
    private val updateCacheIntervalMs = TimeUnit.MINUTES.toMillis(10)
    private val onCacheInvalidated: MutableSharedFlow<Unit> = eventFlow()
    private val cache = ConcurrentHashMap<String, Entry>()

    init {
        CoroutineScope(Dispatchers.IO).launch {
            merge(
                UserInfo.profileChangedEvent,
                WatchProgressChangedEvent.flow.transformLatest {
                    emitAll(flow {
                        // Invalidate right away and once more after a delay
                        emit(Unit)
                        delay(TimeUnit.SECONDS.toMillis(10))
                        emit(Unit)
                    })
                },
            ).collectLatest {
                // The whole cache is dropped rather than single ids, so every observer reloads all
                // its ids on the next emission.
                cache.clear()
                onCacheInvalidated.tryEmit(Unit)
            }
        }
    }

    /**
     * Ids left out of the result have no fresh known progress. Unauthorized or empty input returns
     * an empty map without touching the cache.
     */
    private suspend fun getOrLoadProgresses(contentIds: List<String>): Map<String, Int> {
        if (!UserInfo.isAuthorized || contentIds.isEmpty()) {
            return emptyMap()
        }

        // Any unexpired entry counts as cached, even one with no progress, so such ids are
        // not requested again until the entry expires or the cache is cleared.
        val now = System.currentTimeMillis()
        val idsToLoad = contentIds.filterNot { cache[it]?.let { entry -> entry.expiresAtTimestamp > now } == true }

        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(),"getOrLoadProgresses() contentIds.size=${contentIds.size}")
        }

        if (idsToLoad.isEmpty()) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(),"getOrLoadProgresses() return cached values")
            }
            return getCachedProgresses(contentIds)
        }

        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(),"getOrLoadProgresses() start request idsToLoad.size=${idsToLoad.size}")
        }

        // A failed request caches nothing and returns the values already cached, so the ids
        // are requested again next time.
        val progresses = runCatching { RepoSet.user.watchProgresses(idsToLoad) }
            .getOrElse { return getCachedProgresses(contentIds) }
            .associate { dto -> dto.resource.id to (dto.id to if (dto.completed) 100 else dto.percents) }

        // Expiry is counted from when the response arrives, not from when the request started.
        val expiresAt = System.currentTimeMillis() + updateCacheIntervalMs
        // Ids missing from the response still get an entry with null percents, so they count as
        // cached but never appear in results.
        val keysToValues = idsToLoad
            .map { id ->
                val item = progresses[id]?.let { (progressId, percents) ->
                    Entry(progressId = progressId, percentsWatched = percents, expiresAtTimestamp = expiresAt)
                } ?: Entry(progressId = EMPTY_PROGRESS_ID, percentsWatched = null, expiresAtTimestamp = expiresAt)
                id to item
            }

        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(),"getOrLoadProgresses() putting to cache ${keysToValues.size} items")
        }
        // putAll overwrites any entry already stored for the same id, including one from a
        // concurrent call.
        cache.putAll(keysToValues)

        return getCachedProgresses(contentIds)
    }

    /**
     * The outer onStart emits cached values before the inner one triggers the first load.
     * distinctUntilChanged drops equal maps, e.g. cached {a=40} then loaded {a=40} gives one
     * emission.
     */
    fun observeProgresses(contentIds: List<String>): Flow<Map<String, Int>> {
        return onCacheInvalidated.onStart { emit(Unit) }
            .map { getOrLoadProgresses(contentIds) }
            .onStart { emit(getCachedProgresses(contentIds)) }
            .distinctUntilChanged()
    }

    /**
     * Ids with no entry, an expired entry or null percents are skipped.
     */
    private fun getCachedProgresses(contentIds: List<String>): Map<String, Int> {
        return contentIds
            .mapNotNull { id ->
                val percents = cache[id]?.percentsIfFresh(System.currentTimeMillis())
                percents?.let { id to it }
            }
            .toMap()
    }

    private data class Entry(
        val progressId: String,
        val percentsWatched: Int?,
        val expiresAtTimestamp: Long,
    ) {
        /**
         * The check is strict: with expiresAtTimestamp 1000 and now 1000 this returns null.
         */
        fun percentsIfFresh(now: Long): Int? = percentsWatched?.takeIf { expiresAtTimestamp > now }
    }

    companion object {
        private const val EMPTY_PROGRESS_ID = "empty_progress"
    }
}
