/*
 * Derives a page's PageState from a content flow, combined with the signed-in account, offline
 * status and a timer, and writes each result into the receiver state flow. collectPageContentState
 * does the combining, and the mappers turn empty content into Empty or Loading states. Caught
 * errors become ObsoletedVersion, Unauthorized, Offline or Error states. Except for
 * ObsoletedVersion, an error only replaces the state when no content is shown yet; then the
 * collecting coroutine is cancelled. Lists, collections and arrays count as empty when they hold
 * nothing but LoadingItem or EmptyItem entries.
 */
package com.talnemex.common.ui.pagestate

import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.utils.Log
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart

suspend fun <T> MutableStateFlow<PageState<T>>.collectPageContentState(
    sourceFlow: Flow<T>,
    isAuthRequired: Boolean,
    customContentMapper: ((T) -> PageState<T>?)?,
) {
    val showAuthorizePageFlow = UserInfo.accountFlow.mapLatest { account ->
        isAuthRequired && account == null
    }
    val contentFlow = sourceFlow.mapLatest {
        PageState.Content(it)
    }.onStart<PageState<T>> {
        // On restart, keep the state that already has content rather than falling back to Loading,
        // so a reload does not blank the page.
        val state = if (value.isStateWithContent) {
            value
        } else {
            PageState.Loading()
        }
        emit(state)
    }
    // Emits true once the grace period before reporting offline state has passed
    val delayFlow = flow {
        emit(false)
        delay(3500)
        emit(true)
    }
    combine(
        flow = contentFlow,
        flow2 = delayFlow,
        flow3 = OfflineModeManager.offlineStateFlow(),
        flow4 = showAuthorizePageFlow
    ) { state, isDelayPassed, isOffline, isUnauthorized ->
        val resultState = when {
            isUnauthorized -> PageState.Unauthorized()
            else -> {
                state.content?.let {
                    // A null from the custom mapper falls back to the default mapper, and a null
                    // from that keeps the plain Content state.
                    customContentMapper?.invoke(it) ?: pageStateDefaultMapper(it)
                } ?: state
            }
        }
        // Offline turns into an error only after the timer fires and when neither the current nor
        // the new state has content. For example, going offline at 1 s while Loading stays Loading
        // until 3.5 s.
        if (isDelayPassed && isOffline && !value.isStateWithContent && !resultState.isStateWithContent) {
            throw OfflineError(RuntimeException("Offline"))
        } else {
            resultState
        }
    }.flowOn(Dispatchers.IO).catch { e ->
        Log.e { "collectPageContentState $e" }
        e.printStackTrace()
        when {
            // An obsolete client overrides everything, even content already shown.
            e is ApiError && e.hasError("obsolete_client") -> {
                value = PageState.ObsoletedVersion()
                currentCoroutineContext().cancel()
            }
            // When content is already shown, the error is only logged and the last content stays.
            !value.isStateWithContent -> {
                value = when {
                    e is ApiError && isAuthRequired && (e.hasStatus(HttpURLConnection.HTTP_UNAUTHORIZED)
                            || e.hasError("invalid_access_token")
                            || e.hasError("user_authentication_required")) -> PageState.Unauthorized()
                    e is OfflineError -> PageState.Offline()
                    else -> PageState.Error(e)
                }
                currentCoroutineContext().cancel()
            }
        }
    }.collectLatest { value = it }
}

private fun <T> pageStateDefaultMapper(content: T) = pageStateMapper(content, content)

fun <T, V> pageStateMapper(original: T, content: V): PageState<V>? = when (original) {
    is ItemsListState<*> -> when {
        // A list whose entries are all LoadingItem or EmptyItem counts as Loading while isLoading
        // is true and as Empty otherwise.
        original.items.isEmptyWithoutSpecials() && original.isLoading -> PageState.Loading()
        original.items.isEmptyWithoutSpecials() -> PageState.Empty(content)
        else -> null
    }
    is Collection<*> -> if (original.isEmptyWithoutSpecials()) {
        PageState.Empty(content)
    } else null
    is Array<*> -> if (original.isEmptyWithoutSpecials()) {
        PageState.Empty(content)
    } else null
    else -> null
}

/**
 * An empty collection counts 0, so it is treated as empty too.
 */
private fun <T> Collection<T>.isEmptyWithoutSpecials(): Boolean =
    count { it !is LoadingItem && it !is EmptyItem } <= 0

private fun <T> Array<out T>.isEmptyWithoutSpecials(): Boolean =
    count { it !is LoadingItem && it !is EmptyItem } <= 0
