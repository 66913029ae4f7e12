/*
 * Mirrors one content item's favorite status into a state flow and sends add or remove requests to
 * UseCaseSet.favoritesManager. Observation starts in the constructor on the IO dispatcher and runs
 * until the given scope is cancelled. The add, remove and toggle methods never write the flow, so
 * it changes only when the observed status emits.
 */
package com.talnemex.common.content.favorites

import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.ContentIdentity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest

class FavoriteContentHandler(
    coroutineScope: CoroutineScope,
    exceptionHandler: CoroutineExceptionHandler,
    private val contentIdentity: ContentIdentity,
    private val getSlugOrNull: () -> String? = { null }
) {
    val isFavoriteFlow = MutableStateFlow(false)

    init {
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            UseCaseSet.favoritesManager
                .observeFavoriteStatusByIdentity(contentIdentity)
                .catch { emit(null) }
                .collectLatest {
                    // Null counts as not favorite. This includes the null emitted by catch after
                    // an upstream error, after which the flow completes and the value stays false.
                    isFavoriteFlow.value = it == true
                }
        }
    }

    fun toggleFavorite() {
        val facade = UseCaseSet.favoritesManager
        // Decides from the last observed status, so every tap made before a new emission takes the
        // same branch.
        if (isFavoriteFlow.value) {
            facade.removeFromFavorites(contentIdentity)
        } else {
            facade.addToFavorites(contentIdentity, getSlugOrNull())
        }
    }

    fun addToFavorites() {
        UseCaseSet.favoritesManager.addToFavorites(contentIdentity, getSlugOrNull())
    }

    fun removeFromFavorites() {
        UseCaseSet.favoritesManager.removeFromFavorites(contentIdentity)
    }
}
