/*
 * Ties one piece of content to a votes manager chosen from the Toothpick scope by content type.
 * The stored vote is mirrored into the observable vote flow, and up or down toggles are forwarded
 * to the manager. All work runs in the supplied scope with the shared exception handler. Content
 * types without a manager leave vote at null, and their toggles do nothing.
 */
package com.talnemex.common.content.votes

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.audioshow.AudioshowVotesManager
import com.talnemex.common.content.movies.MoviesVotesManager
import com.talnemex.common.content.series.SeriesVotesManager

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

import toothpick.Scope

class VoteContentHandler(
    private val diScope: Scope,
    private val coroutineScope: CoroutineScope,
    private val exceptionHandler: CoroutineExceptionHandler,
    private val contentIdentity: ContentIdentity,
) {
    /**
     * True means up and false means down; null means neither, and it stays null until the first
     * stored value arrives.
     */
    val vote: MutableStateFlow<Boolean?> = MutableStateFlow(null)

    init {
        // Keeps [vote] in sync with the stored vote: true for up, false for down, null otherwise
        coroutineScope.launch(exceptionHandler) {
            // An upstream error is turned into one null, which clears the vote; collection then
            // ends instead of failing.
            getVotesManager()?.observeVoteById(contentIdentity.id)
                ?.catch { emit(null) }
                ?.flowOn(Dispatchers.IO)
                ?.collectLatest { voteItem ->
                    vote.value = when (voteItem?.key) {
                        VoteItem.UP.key -> true
                        VoteItem.DOWN.key -> false
                        else -> null
                    }
                }
        }
    }

    /**
     * Resolved again on every call. Types other than series, movies and audioshows yield null.
     */
    private fun getVotesManager(): VotesManager? {
        return when (contentIdentity.type) {
            ContentType.SERIES -> diScope.getInstance(SeriesVotesManager::class.java)
            ContentType.MOVIES -> diScope.getInstance(MoviesVotesManager::class.java)
            ContentType.AUDIOSHOWS -> diScope.getInstance(AudioshowVotesManager::class.java)
            else -> null
        }
    }


    /**
     * Returns at once and does not set vote itself; vote follows whatever the observer in init
     * emits.
     */
    fun toggleVoteUp() {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            getVotesManager()?.toggleVoteUp(contentIdentity.id)
        }
    }

    fun toggleVoteDown() {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            getVotesManager()?.toggleVoteDown(contentIdentity.id)
        }
    }
}
