/*
 * Tracks the current user's up or down vote on items of one content type, with a per-id cache in
 * front of a vote repository. Observers subscribe per id through one shared state flow. Vote and
 * delete calls write the repository, update the cache and then publish the change so observers
 * refresh. Signed-out users see null votes, and their toggles only send analytics.
 */
package com.talnemex.common.content.votes

import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventVoteButtonPressed
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.ContentType
import com.talnemex.common.features.analytics.toResourceType
import com.talnemex.utils.lifecycle.extensions.runOnceWhenForeground
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections

abstract class VotesManager(
    val type: ContentType,
    private val votesRepository: VoteRepository,
) {
    /**
     * When the repository reports no vote, null is stored, but fromCache cannot tell it from a
     * missing key, so observeVote asks the repository again.
     */
    private val cache: MutableMap<String, VoteItem?> = Collections.synchronizedMap(HashMap())
    /**
     * Holds only the latest change and stays null until the first vote is added or removed.
     */
    private val statusChanges = MutableStateFlow<Pair<String, VoteItem?>?>(null)

    init {
        // Cached votes belong to the current profile, so drop them whenever it changes.
        runOnceWhenForeground {
            CoroutineScope(Dispatchers.IO).launch {
                UserInfo.profileChangedEvent.collectLatest {
                    // Clearing forces the next load of each id to go to the repository.
                    cache.clear()
                }
            }
        }
    }

    fun observeVoteById(id: String): Flow<VoteItem?> =
        statusChanges
            .filterNotNull()
            .filter { it.first == id }
            // Start with an empty update so the initial vote is loaded right away.
            .onStart { emit(id to null) }
            .mapLatest { (id, updatedVoteItem) ->
                if (!UserInfo.isAuthorized) {
                    null
                } else {
                    // A null update, from onStart or from a removed vote, reads the cache or the
                    // repository; a non-null update is used directly.
                    updatedVoteItem ?: observeVote(id)
                }
            }

    private suspend fun observeVote(id: String): VoteItem? =
        fromCache(id) ?: votesRepository.getVote(type.key, id).also { cache[id] = it }

    private fun fromCache(id: String): VoteItem? = cache[id]

    suspend fun toggleVoteUp(id: String) = withContext(Dispatchers.IO) {
        // The event is sent before the sign-in check, so signed-out presses are recorded too.
        sendAnalyticsEvent(id = id, isUp = true)
        requiredSignIn {
            // An existing up vote is cleared; a cached down vote or an id never loaded gets an up
            // vote.
            if (cache[id] == VoteItem.UP) {
                deleteVote(id)
            } else {
                voteUp(id)
            }
        }
    }

    suspend fun toggleVoteDown(id: String) = withContext(Dispatchers.IO) {
        sendAnalyticsEvent(id = id, isUp = false)
        requiredSignIn {
            // Mirrors toggleVoteUp: a second down press removes the down vote.
            if (cache[id] == VoteItem.DOWN) {
                deleteVote(id)
            } else {
                voteDown(id)
            }
        }
    }

    private fun sendAnalyticsEvent(id: String, isUp: Boolean) {
        Analytics.sendEvent(eventVoteButtonPressed(type.toResourceType(), id, isUp))
    }

    private suspend fun requiredSignIn(block: suspend () -> Unit) {
        if (UserInfo.isAuthorized) {
            block()
        }
    }

    internal suspend fun voteUp(id: String) =
        votesRepository.vote(type.key, id, VoteItem.UP.key).also { addToCache(id, it) }

    internal suspend fun voteDown(id: String) =
        votesRepository.vote(type.key, id, VoteItem.DOWN.key).also { addToCache(id, it) }

    internal suspend fun deleteVote(id: String) {
        votesRepository.deleteVote(type.key, id)
        // Publishing id to null makes observers reload that id.
        removeFromCache(id)
    }

    private fun removeFromCache(id: String) {
        cache.remove(id)
        statusChanges.value = id to null
    }

    private fun addToCache(id: String, item: VoteItem) {
        cache[id] = item
        // The cache is written before publishing, so a later toggle sees this vote.
        statusChanges.value = id to item
    }
}
