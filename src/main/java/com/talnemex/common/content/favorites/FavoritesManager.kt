/*
 * Keeps the signed-in user's set of favorite content identities and exposes it as flows. Values
 * come from the favorites repository through a database-backed cache with an in-memory cache in
 * front of it. Add and remove calls update the server first, then patch the in-memory set, clear
 * the stored copy and record the completion time. A profile change wipes both caches and tells
 * every observer to reload. An add requested while signed out is stored and replayed once a status
 * observer runs while signed in.
 */
package com.talnemex.common.content.favorites

import android.os.Parcelable
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventBookmarkButtonPressed
import com.talnemex.common.RepoSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.interceptors.TokenAuthenticator
import com.talnemex.common.cache.CacheDbManager
import com.talnemex.common.cache.CachedItem
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.DbCache
import com.talnemex.common.configs.FileCacheUtils
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.features.analytics.toResourceType
import com.talnemex.common.helpers.cache.ChangeSource
import com.talnemex.common.helpers.cache.LastLoadedDataCacheWithSource
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.utils.lifecycle.extensions.runOnceWhenForeground
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.onSubscription
import kotlinx.parcelize.Parcelize

object FavoritesManager {
    /**
     * Pending add from a signed-out user: the identity and its contents type, taken and cleared by
     * addToFavoritesDeferred.
     */
    private var identityForDeferredAddingToFavorites: Pair<ContentIdentity, String?>? = null
    /**
     * Emitted on profile change so observeFavoriteIdentities reloads the list.
     */
    private val globalChanges = eventFlow<Unit>()
    /**
     * Wall-clock milliseconds at which the last add or remove finished, 0 before the first.
     */
    private val lastTimeRequestToServerCompleted = stateFlow(0L)

    @Parcelize
    data class FavoritesItems(val items: Set<ContentIdentity>) : Parcelable

    /**
     * Stores the favorites under key "id". The request passes the changed-since value and etag to
     * the repository and keeps the returned tag with the set.
     */
    private val dbCache = DbCache(
        FavoritesItems::class.java,
        updatePeriodMs = TimeUnit.HOURS.toMillis(12),
        defaultRequest = { _, changedSince, etag ->
            val favoriteIdentities = if (!UserInfo.isAuthorized) {
                // Signed-out users get an empty set with no tag, without a server call.
                DataWithTag(emptySet(), null)
            } else {
                // Only these four content types are requested.
                val types = listOf(
                    ContentType.MOVIES,
                    ContentType.SERIES,
                    ContentType.CHANNELS,
                    ContentType.AUDIOSHOWS,
                )
                RepoSet.favorites.getFavoriteIdentities(types, changedSince, etag)
            }
            DataWithTag(FavoritesItems(favoriteIdentities.data), favoriteIdentities.eTag)
        },
    )

    /**
     * Makes only the first in-memory load take the any-age path below.
     */
    private var firstTime = true
    private val cache = LastLoadedDataCacheWithSource<FavoritesItems> {
        if (firstTime) {
            firstTime = false
            // On the first load a stored value of any age is used and then refreshed in the background
            val item = readCachedItem(key = "id", validPeriodMs = -1L)
                ?: CachedItem(dbCache.getSharedFlow("id", dbCache.updatePeriodMs, 0L).first(), null, 0L, 0L)
            // A value that was not just loaded starts a background reload, so the stored value is
            // shown first and replaced later.
            if (!item.isJustLoaded) {
                dbCache.reloadAsync("id", item, dbCache.defaultRequest!!)
            }
            item.item
        } else {
            // Later loads take a stored value only within the valid period, otherwise they wait
            // for the shared flow's first value.
            readCachedItem(key = "id", validPeriodMs = dbCache.validPeriodMs)?.item
                ?: dbCache.getSharedFlow("id", dbCache.updatePeriodMs, 0L).first()
        }
    }

    /**
     * SupervisorJob keeps one failed request from cancelling the others, and the handler receives
     * their exceptions.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + stubExceptionHandler)

    init {
        // Profile changes are observed only after the app first reaches the foreground.
        runOnceWhenForeground {
            scope.launch {
                UserInfo.profileChangedEvent.collectLatest {
                    // The stored list and the cache are reset and both status and list observers
                    // are told to reload for the new profile.
                    dbCache.clear()
                    cache.reset()
                    cache.changed.tryEmit(ChangeSource.Remote)
                    globalChanges.tryEmit(Unit)
                }
            }
        }
    }

    /**
     * Reads the stored value from the cache database. A valid period of 0 disables the database,
     * a negative one accepts a value of any age.
     */
    private suspend fun readCachedItem(key: String, validPeriodMs: Long): CachedItem<FavoritesItems>? =
        runCatching {
            val cacheDb = CacheDbManager.cacheDb?.takeIf { validPeriodMs != 0L } ?: return@runCatching null
            val entity = cacheDb.getItem(key, dbCache.clazz.simpleName) ?: return@runCatching null
            // Age is measured on the GMT calendar clock: a value stored 5,000 ms ago passes a
            // 12-hour period, and with -1 any age passes.
            val ageMs = Calendar.getInstance(CacheDbManager.gmtTimezone).timeInMillis - entity.timeMs
            if (ageMs < validPeriodMs || validPeriodMs <= -1L) {
                // A value that can't be decoded yields null, the same as a miss, and runCatching
                // turns any exception into null too.
                FileCacheUtils.fromBytes(entity.item, dbCache.clazz)?.let {
                    CachedItem(it, entity.tag, entity.timeMs, ageMs)
                }
            } else {
                null
            }
        }.getOrNull()

    /**
     * Emits the set on subscription and on each profile or cache change. Each trigger calls
     * getOrReload, so an emission can wait for a network load.
     */
    fun observeFavoriteIdentities(): Flow<Set<ContentIdentity>> = merge(globalChanges, cache.changed.mapLatest { Any() })
        .onStart { emit(Any()) }
        .map { cache.getOrReload().items }

    fun observeLastTimeRequestToServerCompleted(): StateFlow<Long> = lastTimeRequestToServerCompleted

    /**
     * Emits whether the identity is a favorite, and null when signed out or when reading fails.
     */
    fun observeFavoriteStatusByIdentity(identity: ContentIdentity): Flow<Boolean?> = cache.changed
        .onSubscription { emit(ChangeSource.Remote) }
        .map { source ->
            runCatching {
                if (!UserInfo.isAuthorized) {
                    null
                } else {
                    // Remote changes may reload, while Local ones read only the in-memory value
                    // and give null if nothing is loaded yet.
                    val data = when (source) {
                        ChangeSource.Remote -> cache.getOrReload()
                        ChangeSource.Local -> cache.getOrNull()
                    }

                    val result = data?.items?.contains(identity)
                    // A non-true answer while signed in replays any pending signed-out add.
                    if (result != true) {
                        addToFavoritesDeferred()
                    }

                    result
                }
            }.getOrNull()
        }
        .distinctUntilChanged()

    /**
     * When signed out, the request replaces any earlier pending one and raises the sign-in flag.
     */
    fun addToFavorites(identity: ContentIdentity, contentsType: String? = null) {
        if (UserInfo.isAuthorized) {
            Analytics.sendEvent(
                eventBookmarkButtonPressed(
                    identity.type.toResourceType(),
                    contentsType.orEmpty(),
                ),
            )

            scope.launch {
                RepoSet.favorites.addToFavorites(identity.id)
                setLocalValue(identity, isFavorite = true)
                onRequestCompleted()
            }
        } else {
            identityForDeferredAddingToFavorites = identity to contentsType
            TokenAuthenticator.showSignInFlow.value = true
        }
    }

    fun removeFromFavorites(identity: ContentIdentity) = removeFromFavorites(listOf(identity))

    /**
     * All identities go to the server in one call and are then patched out locally one by one.
     */
    fun removeFromFavorites(identities: List<ContentIdentity>) {
        scope.launch {
            RepoSet.favorites.removeFromFavorites(identities)
            identities.forEach {
                setLocalValue(it, isFavorite = false)
            }
            onRequestCompleted()
        }
    }

    /**
     * Clearing the stored copy makes later database reads miss, while the patched in-memory set
     * stays.
     */
    private suspend fun onRequestCompleted() {
        dbCache.clear()
        lastTimeRequestToServerCompleted.tryEmit(System.currentTimeMillis())
    }

    /**
     * Does nothing before the first load. With {A,B}, adding C gives {A,B,C} and removing B gives
     * {A}.
     */
    private fun setLocalValue(identity: ContentIdentity, isFavorite: Boolean) {
        cache.getOrNull()?.let { snapshot ->
            val favorites = if (isFavorite) {
                snapshot.items + identity
            } else {
                snapshot.items - identity
            }
            cache.setLocal(FavoritesItems(favorites))
        }
    }

    private fun addToFavoritesDeferred() {
        // Reading and clearing under the lock lets concurrent callers of this method take the
        // pending add at most once.
        val pending = synchronized(this) {
            identityForDeferredAddingToFavorites.also { identityForDeferredAddingToFavorites = null }
        }
        pending?.also {
            addToFavorites(it.first, it.second)
        }
    }
}
