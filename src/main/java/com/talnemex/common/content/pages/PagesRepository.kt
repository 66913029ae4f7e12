/*
 * Keeps the page menu current for the signed-in profile. For each profile id it first emits a menu
 * from a file cache, then refetches pages and the search page with ETag conditional requests every
 * twelve hours. Changed menus are saved back to the file. Each emitted menu also goes into
 * menuState, where pageFlow resolves single pages before falling back to the network.
 * setupMainPage flags the main page and adds the vote block before a result is cached.
 */
package com.talnemex.common.content.pages

import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.getListWithTag
import com.talnemex.common.configs.FileCacheUtils
import com.talnemex.common.content.pages.dtos.MenuState
import com.talnemex.common.content.pages.dtos.PageBlockItem
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.content.pages.dtos.findPageById
import com.talnemex.common.content.pages.dtos.mainPageIndex
import com.talnemex.common.context.RetryTaskManager
import com.talnemex.common.utils.stateFlow
import com.talnemex.kotlin.extensions.coroutine.asFlow
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libokhttp.CacheHelper
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.switchlocale.LocaleSwitchHelper
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import retrofit2.HttpException
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

object PagesRepository {
    /**
     * Latest emitted menu, null until observeMenuState emits; pageFlow filters out null, so it
     * yields nothing until a menu is observed.
     */
    private val menuState = stateFlow<MenuState?>(null)

    // Cached menu state older than this is ignored
    private val ONE_WEEK = TimeUnit.DAYS.toMillis(7)

    // Minimum age of the cached menu state before it is reloaded from remote
    private val ONE_HOUR = TimeUnit.HOURS.toMillis(1)

    // Time between loading pages from remote
    private val TWELVE_HOURS = TimeUnit.HOURS.toMillis(12)

    /**
     * flatMapLatest cancels the running cache-and-poll loop and starts a new one whenever the
     * profile id changes.
     */
    fun observeMenuState(isMainPageVisible: StateFlow<Boolean>, showSearchInToolbar: Boolean): Flow<MenuState> =
        UserInfo.profileFlow.map { it?.id }.flatMapLatest {
            flow {
                // The name joins class name, locale tag, profile id ("null" when signed out) and
                // server URL hash, so changing any of them reads a separate cache file.
                val file = File(
                    CacheHelper.defaultDir,
                    MenuState::class.java.toString() + "_" + LocaleSwitchHelper.getUserLocaleTag(
                        ApplicationBase.getInstance()
                    ) + it + ServerUrl.getInstance().value.hashCode()
                )
                // Cache age measured with UseCaseSet.ntp's clock; lastModified returns 0 for a
                // missing file, which makes the age huge and the cache stale.
                val loadedMs = runCatching { file.lastModified() }.getOrDefault(0L).let { last ->
                    UseCaseSet.ntp.currentTimeMillis - last
                }
                // A file older than a week is not read, so the first request carries no tags and
                // gets full data.
                val isCacheActual = loadedMs < ONE_WEEK
                var currentState = if (isCacheActual) {
                    FileCacheUtils.readOrNull(MenuStateWithTags::class.java, file)
                } else null
                if (currentState != null) {
                    emit(currentState)
                    // Example: a file saved 20 minutes ago waits 40 minutes before refetching; a
                    // file over an hour old is refetched at once.
                    if (loadedMs < ONE_HOUR) {
                        delay(ONE_HOUR - loadedMs)
                    }
                }
                // With a cached menu shown, the refetch first suspends until isMainPageVisible is
                // true; without one it loads immediately.
                var delayAfterPush = currentState != null
                if (delayAfterPush) {
                    isMainPageVisible.first { it }
                }
                var state = getMenuState(delayAfterPush, showSearchInToolbar, it, currentState)
                while (true) {
                    // An empty page list is never saved or emitted; it is retried after one
                    // minute, and without an earlier success it retries without waiting for
                    // visibility.
                    if (state.state.pages.isNotEmpty()) {
                        // Data-class equality: a 304 returns the cached pages and tags, so an
                        // unchanged menu is neither rewritten nor emitted again.
                        if (state != currentState) {
                            FileCacheUtils.save(state, file)
                            emit(state)
                            currentState = state
                        }
                        delayAfterPush = true
                        delay(TWELVE_HOURS)
                    } else {
                        delay(TimeUnit.MINUTES.toMillis(1))
                    }
                    if (delayAfterPush) {
                        isMainPageVisible.first { it }
                    }
                    state = getMenuState(delayAfterPush, showSearchInToolbar, it, currentState)
                }
            }
        }.map { it.state }.onEach { menuState.value = it }

    /**
     * Fetches pages and, when needed, the search page in parallel, each with its cached tag; a 304
     * reuses the cached part and tag, and any other HTTP error is rethrown inside
     * RetryTaskManager.run.
     */
    private suspend fun getMenuState(
        pageIsPushed: Boolean,
        showSearchInToolbar: Boolean,
        profileId: String?,
        cachedState: MenuStateWithTags?
    ): MenuStateWithTags = coroutineScope {
        val pages = async {
            RetryTaskManager.run(!pageIsPushed) {
                try {
                    (if (showSearchInToolbar) {
                        ApiSet.pages.pagesWithoutSearch(cachedState?.pagesTag)
                    } else {
                        ApiSet.pages.pages(cachedState?.pagesTag)
                    }).getListWithTag().let {
                        DataWithTag(
                            data = setupMainPage(
                                it.list.data.mapNotNull { dto ->
                                    PageItem.fromDto(dto, false)
                                }
                            ),
                            eTag = it.eTag
                        )
                    }
                } catch (e: HttpException) {
                    if (e.code() == 304) {
                        if (LogTv.hasActiveLoggers()) {
                            LogTv.d(Log.createTag(), "[cache] pages is not modified")
                        }
                        // Keeps the cached pages and their tag; the tag sent came from
                        // cachedState, which !! requires to be present.
                        DataWithTag(cachedState!!.state.pages, cachedState.pagesTag)
                    } else {
                        throw e
                    }
                }
            }
        }
        val searchPage = if (showSearchInToolbar) {
            async {
                RetryTaskManager.run(!pageIsPushed) {
                    try {
                        ApiSet.pages.searchPage(cachedState?.searchTag).getListWithTag().let {
                            DataWithTag(
                                data = it.list.data.firstOrNull()?.let { dto -> PageItem.fromDto(dto, false) },
                                eTag = it.eTag
                            )
                        }
                    } catch (e: HttpException) {
                        if (e.code() == 304) {
                            if (LogTv.hasActiveLoggers()) {
                                LogTv.d(Log.createTag(), "[cache] search page is not modified")
                            }
                            DataWithTag(cachedState!!.state.searchPage, cachedState.searchTag)
                        } else {
                            throw e
                        }
                    }
                }
            }
        } else null
        // Awaiting a Deferred again returns the same result, so the repeated await calls do not
        // repeat requests.
        MenuStateWithTags(
            state = MenuState(
                pages = pages.await().data,
                searchPage = searchPage?.await()?.data,
                profileId = profileId
            ),
            pagesTag = pages.await().eTag,
            searchTag = searchPage?.await()?.eTag
        )
    }

    /**
     * For each new menu the id is checked against the search page, then found among the pages, and
     * only otherwise requested from the API. flatMapConcat finishes each lookup before the next
     * menu, and distinctUntilChanged drops repeated results.
     */
    fun pageFlow(pageId: String): Flow<PageItem?> = menuState
        .filterNotNull()
        .flatMapConcat { menuStateValue ->
            asFlow {
                menuStateValue.searchPage?.takeIf { searchPage ->
                    searchPage.id == pageId
                }
                    ?: menuStateValue.pages.findPageById(pageId)
                    ?: ApiSet.pages.page(pageId).data.let {
                        PageItem.fromDto(it, false)
                    }
            }
        }
        .distinctUntilChanged()

    /**
     * Flags the page at mainPageIndex as index page and clears that flag on every other page. A
     * Blocks main page gets the vote block, and a Navigation main page without blocks also flags
     * its first subpage. Only the first 20 pages are kept, counted after flagging, so a main page
     * past position 20 is dropped.
     */
    private fun setupMainPage(pages: List<PageItem>) = pages
        .let { list ->
            val index = list.mainPageIndex()
            list.mapIndexed { i, page ->
                if (i == index) {
                    when (val newPage = page.setIndexPage(true)) {
                        is PageItem.Blocks -> {
                            newPage.copy(
                                blocks = with(PageBlockItem) { newPage.blocks.addVoteBlock() }
                            )
                        }

                        is PageItem.Navigation -> {
                            if (newPage.blocks.isEmpty()) {
                                newPage.setFirstSubpageIsMain()
                            } else {
                                newPage
                            }
                        }

                        else -> newPage
                    }
                } else {
                    if (page.info.indexPage) page.setIndexPage(false) else page
                }
            }
        }
        .take(20)

}
