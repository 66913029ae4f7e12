/*
 * Drives navigation for the main screen around one NavHostController: it builds the root menu
 * destinations, resolves deeplinks and page slugs, and holds player overlay visibility and
 * argument events. setDeeplinkData stores a link that handleDeeplinkIfNeeded consumes once, either
 * as a dev console command or through navigate(Uri). navigate(Uri) opens outside web links
 * externally and rewrites web-host links to the app scheme. On the main thread it then tries, in
 * turn, a root page, a graph deeplink and a page slug. initGraphRootDestinations must run before
 * navigateToStartPage, since it sets the lateinit menu state.
 */
package com.talnemex.smartphone.screens.main

import android.net.Uri
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.FragmentNavigator
import com.talnemex.common.TvApplication
import com.talnemex.common.api.auth.interceptors.TokenAuthenticator
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.pages.dtos.MenuState
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.player.PlayerOverlayArguments
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.utils.indexToDestId
import com.talnemex.common.utils.toInternal
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.blocks.BlocksPageFragmentArgs
import com.talnemex.smartphone.screens.common.navigateToSignIn
import com.talnemex.smartphone.screens.epg.EpgPageFragmentArgs
import com.talnemex.smartphone.screens.navigation.NavigationPageFragmentArgs
import com.talnemex.smartphone.screens.pageloader.PageLoaderFragment
import com.talnemex.smartphone.screens.personal.account.profiles.AccountProfilesFragmentArgs
import com.talnemex.smartphone.screens.player.navigation.handleDeeplink
import com.talnemex.smartphone.screens.products.ProductsFragmentArgs
import com.talnemex.smartphone.screens.search.SearchFragmentArgs
import com.talnemex.smartphone.screens.singleCollection.SingleCollectionPageFragmentArgs
import com.talnemex.smartphone.screens.webview.WebFragmentArgs
import com.talnemex.smartphone.screens.webview.handleWebPage
import com.talnemex.tools.dev.console.DevConsole
import com.talnemex.utils.Log
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class Router(
    val activity: MainActivity,
    val mainNavController: NavHostController,
    private val appDeeplinkScheme: () -> String,
    private val bottomNavHolder: BottomNavViewHolder
) {

    /**
     * The last link passed to setDeeplinkData; it stays stored after handling so
     * isStacklessDeeplink can still read it.
     */
    private var deepLinkUri: Uri? = null
    /**
     * Set after the stored link is consumed and cleared by setDeeplinkData, so each link is
     * handled once.
     */
    private var deeplinkHandled = false
    private lateinit var menuState: MenuState

    /**
     * Replays the latest arguments to new collectors and buffers one more; with DROP_OLDEST the
     * older value is dropped when full, so tryEmit never fails.
     */
    val playerArgumentsEventFlow =
        MutableSharedFlow<PlayerOverlayArguments?>(1, 1, BufferOverflow.DROP_OLDEST)
    /**
     * Compose state also read by PlayerContentDestinationsWatcher; while false, expanding the
     * player opens no details page.
     */
    val playerVisibility = mutableStateOf(true)

    fun handleDeeplinkIfNeeded() {
        Log.d("Router") { "handleDeeplinkIfNeeded: deeplinkHandled=$deeplinkHandled, deepLinkData=$deepLinkUri" }
        deepLinkUri?.takeIf { !deeplinkHandled }?.let {
            // A command link is not navigated; its first path segment goes to the dev console
            // prefixed with #, so a path /x becomes #x.
            if (it.host == "command") {
                it.pathSegments?.firstOrNull()?.let { command ->
                    DevConsole.getInstance()
                        .processCommand("#$command")
                }
            } else {
                navigate(it, tryAsWebLinkIfNoDeeplinkMatched = true)
            }
            // Marked handled even when the command had no segment or navigation found nothing, so
            // a link is never retried.
            deeplinkHandled = true
        }
    }

    fun navigate(destId: Int, args: Bundle? = null, navOptions: NavOptions? = null) {
        Log.d("Router") { "navigate(destId = $destId, args = $args)" }
        val destinationId = mainNavController.currentDestination?.id
        // Skips when already on the target. Arguments are not compared, so the same destination
        // with other arguments is skipped too.
        if (destinationId != destId) {
            mainNavController.navigate(destId, args, navOptions)
        }
    }

    /**
     * True only when the stored link carries noHistory=true, case-insensitive; a missing link or
     * parameter gives false.
     */
    fun isStacklessDeeplink(): Boolean =
        (deepLinkUri?.getQueryParameter("noHistory")?.toBoolean() ?: false).apply { Log.d { "noHistory=$this" } }

    fun navigateToStartPage() {
        // A negative main page index means there is no start page, and nothing happens.
        val index = menuState.mainPageIndex.takeIf { index -> index >= 0 } ?: return
        val startPage = menuState.pages.getOrNull(index)
        val startPageId = startPage?.id
        Log.d { "PageLoaderFragment index: $index id: $startPageId" }
        startPageId?.also {
            // The id comes from the index in menuState.pages, which matches the id set in
            // initGraphRootDestinations only when no earlier page was skipped there.
            navigate(
                destId = indexToDestId(index),
                args = bundleOf("pageId" to startPageId),
                navOptions = PageLoaderFragment.createNavOptions()
            )
        }
    }

    fun setDeeplinkData(deepLinkData: Uri?) {
        deeplinkHandled = false
        deepLinkUri = deepLinkData
    }

    fun initGraphRootDestinations(
        graph: NavGraph,
        menuState: MenuState,
        navigator: FragmentNavigator
    ) {
        this.menuState = menuState
        // If the first root destination is already in the graph, no pages are added again, but the
        // menu state is still replaced.
        if (graph.nodes.containsKey(indexToDestId(0))) return
        // Index advances only for destinations that were actually added
        var index = 0
        menuState.pages.forEach { page ->
            val destination = navigator.createDestination(page, index)?.takeIf { it.id != 0 }
            // A destination whose id came out as 0 is treated like an unsupported page and not
            // added.
            if (destination != null) {
                graph.addDestination(destination)
                index++
            } else {
                Log.e { "Unsupported destination: $page" }
            }
        }
    }

    /**
     * Gives the pageId argument only when the link matches the page loader destination; any other
     * match, or none, gives null.
     */
    private fun getStartPageId(navGraph: NavGraph, uri: Uri): String? {
        val deepLinkMatchResult =
            navGraph.matchDeepLink(NavDeepLinkRequest.Builder.fromUri(uri).build())
        return if (deepLinkMatchResult?.destination?.id == R.id.destinationPageLoader) {
            deepLinkMatchResult.matchingArgs?.getString("pageId")
        } else {
            null
        }
    }

    fun showPlayerOverlay(playerArguments: PlayerOverlayArguments?) {
        playerVisibility.value = true
        // Visibility is set before emitting, so collectors already see the player visible.
        playerArgumentsEventFlow.tryEmit(playerArguments)
    }

    fun setPlayerOverlayVisibility(visible: Boolean) {
        playerVisibility.value = visible
    }

    fun navigateWithPop(destinationId: Int, args: Bundle?) {
        // The current entry is popped inclusively, so the target replaces it on the stack; an
        // empty back stack requests no pop.
        navigate(
            destId = destinationId,
            args = args,
            navOptions = mainNavController.currentBackStackEntry?.destination?.id?.let(::createNavOptionsWithPopTo),
        )
    }

    fun navigateToSelectProfile() {
        navigateWithPop(
            destinationId = R.id.destinationSelectProfile,
            args = AccountProfilesFragmentArgs(whoIsWatching = true).toBundle()
        )
    }

    /** Opens the sign-in flow that TokenAuthenticator asked for, and clears the request. */
    fun signIn() {
        mainNavController.navigateToSignIn()
        TokenAuthenticator.showSignInFlow.value = false
    }

    fun navigateGeoRestriction() {
        navigate(R.id.destinationGeoRestriction, null, createDefaultNavOptions())
    }

    fun navigateInAppUpdate() {
        navigate(R.id.destinationInAppUpdate, null, createDefaultNavOptions())
    }

    /**
     * Closes only when the geo restriction screen is on top; otherwise nothing happens.
     */
    fun closeIfNeedGeoRestriction() {
        val currentDestId = mainNavController.currentDestination?.id
        if (currentDestId == R.id.destinationGeoRestriction) {
            mainNavController.navigateUp()
        }
    }

    fun navigateBack() {
        mainNavController.navigateUp()
    }

    fun navigateToStories() {
        navigate(R.id.destinationStories, null, createDefaultNavOptions())
    }

    fun navigate(
        deeplink: String,
        args: Bundle? = null,
        navOptions: NavOptions? = null,
        tryAsWebLinkIfNoDeeplinkMatched: Boolean = false
    ) {
        Uri.parse(deeplink).also {
            navigate(it, args, navOptions, tryAsWebLinkIfNoDeeplinkMatched)
        }
    }

    fun navigate(
        uri: Uri,
        args: Bundle? = null,
        navOptions: NavOptions? = null,
        tryAsWebLinkIfNoDeeplinkMatched: Boolean = false
    ) {
        // Links on the app's web host stay in the app, while any other web link opens externally
        // and never reaches the graph.
        val isHostWeb = uri.host == activity.getString(R.string.deeplink_web_host)
        if (UrlContentHelper.isWebLink(uri) && !isHostWeb) {
            UrlContentHelper.tryLaunchExternalActivity(context = TvApplication.instance.applicationContext, uri = uri)
        } else {
            // The host is dropped; the path gets an extra leading slash (path /movies becomes
            // //movies), and every query parameter is copied under the app scheme.
            val extUri = if (isHostWeb) {
                // we need to convert to the app's deeplink scheme of uri only
                Uri.Builder()
                    .scheme(appDeeplinkScheme())
                    .path("/${uri.path}")
                    .also { builder ->
                        uri.queryParameterNames.forEach {
                            builder.appendQueryParameter(
                                it,
                                uri.getQueryParameter(it)
                            )
                        }
                    }
                    .build()
            } else uri

            // The rest runs on the main dispatcher, immediately if already on the main thread,
            // because resolving a page may suspend while it loads.
            extUri.toInternal(appDeeplinkScheme()).also { internalUri ->
                GlobalScope.launch(Dispatchers.Main.immediate + stubExceptionHandler) {

                    val startPageId = getStartPageId(mainNavController.graph, internalUri)
                    // A page opens through the bottom bar or its own options: the pop asked for is made first.
                    if (startPageId != null && navOptions != null && navOptions.popUpToId != -1) {
                        // popUpToId is -1 when the options ask for no pop, so this runs only for a
                        // real pop target.
                        mainNavController.popBackStack(navOptions.popUpToId, navOptions.isPopUpToInclusive())
                    }
                    // A root page that is found or loaded ends the handling; otherwise the graph
                    // deeplinks are tried.
                    if (startPageId != null && navigateToPage(startPageId)) return@launch

                    if (mainNavController.graph.hasDeepLink(internalUri)) {
                        mainNavController.handleDeeplink(internalUri, args, navOptions)
                    } else {
                        val pageId = internalUri.takeIf { it.pathSegments.isEmpty() }?.authority
                        if (pageId != null && navigateToPage(pageId)) return@launch
                        Log.e { "Not supported deeplink: $internalUri (ext: $uri)" }
                        // Only original web links fall back, and only when asked, to
                        // UrlContentHelper in the last started activity, if there is one.
                        if (UrlContentHelper.isWebLink(uri) && tryAsWebLinkIfNoDeeplinkMatched) {
                            (LastStartedActivityLink.getActivity())
                                ?.let { UrlContentHelper.showContentByUrl(it, uri.toString()) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the page on the IO dispatcher, then navigates to it on the main dispatcher; the result
     * is whatever loadPageAndDo returns.
     */
    private suspend fun loadAndNavigate(slug: String): Boolean =
        withContext(Dispatchers.IO) {
            activity.data.loadPageAndDo(slug) { launch(Dispatchers.Main) { navigateByPage(it) } }
        }

    private suspend fun navigateToPage(slug: String): Boolean = try {
        // Searches only the root pages visible in the bottom bar and their sub pages; an empty
        // path means the page must be loaded instead.
        val pagePath = findPagePath(bottomNavHolder.getVisibleRootPages(), slug)
        if (pagePath.isNotEmpty()) {
            // A navigation page is paired with the following page, which is then skipped
            buildList<Pair<PageItem, PageItem?>> {
                var position = 0
                while (position < pagePath.size) {
                    val pageItem = pagePath[position]
                    // Example: path [Navigation N, Blocks B, Epg E] gives pairs (N, B) and (E,
                    // null); path [Blocks A, Navigation N] gives (A, null) and (N, null), because
                    // N is last.
                    val subPageItem = if (pageItem is PageItem.Navigation && position + 1 < pagePath.size) {
                        pagePath[position + 1]
                    } else {
                        null
                    }
                    add(pageItem to subPageItem)
                    if (subPageItem != null) position++
                    position++
                }
            }
                .forEachIndexed { index, (pageItem, subPageItem) ->
                    if (index == 0) {
                        // The first pair selects the bottom tab with its sub page; later pairs are
                        // pushed on top of that tab.
                        bottomNavHolder.selectItemByPageId(pageItem.id, subPageItem)
                    } else {
                        navigateByPage(pageItem, subPageItem)
                    }
                }
            true
        } else loadAndNavigate(slug)
    } catch (throwable: Throwable) {
        Log.e { "Cannot find page:$throwable" }
        // Any failure, including one while loading, counts as not found.
        false
    }

    fun navigateToOfflinePage() {
        // Avoids stacking a second offline screen when one is already anywhere in the back stack.
        if (!mainNavController.backQueueContains(R.id.destinationOffline)) {
            navigate(R.id.destinationOffline, null, createDefaultNavOptions())
        }
    }

    /**
     * Depth first, in list order. A page matches on its id, its slug, or its slug with underscores
     * turned into hyphens, so slug my_page also matches my-page. Returns the chain from the root
     * down to the match, or an empty list.
     */
    private fun findPagePath(pages: List<PageItem>, slug: String): List<PageItem> {
        pages.forEach { item ->
            val aliases = listOf(item.id, item.info.slug, item.info.slug.replace("_", "-"))
            if (aliases.contains(slug))
                return listOf(item)
            else {
                item.subpages?.also {
                    val pagePath = findPagePath(it, slug)
                    // The first subtree with a match wins, and later siblings are not searched.
                    if (pagePath.isNotEmpty()) return listOf(item) + pagePath
                }
            }
        }
        return listOf()
    }

    /**
     * root is only used by navigation pages, as the parent id; page types not listed do nothing.
     */
    fun navigateByPage(pageItem: PageItem, root: PageItem? = null) {
        when (pageItem) {
            is PageItem.Blocks ->
                mainNavController.navigate(
                    R.id.destinationBlocksPage,
                    BlocksPageFragmentArgs(pageItem.id).toBundle(),
                    createDefaultNavOptions()
                )
            is PageItem.Epg ->
                mainNavController.navigate(
                    R.id.destinationEpgPage,
                    EpgPageFragmentArgs(pageItem.id).toBundle(),
                    createDefaultNavOptions()
                )
            is PageItem.Web -> handleWebPage(activity, pageItem) {
                val nav: NavController = mainNavController
                nav.navigate(
                    R.id.destinationWebFragment,
                    WebFragmentArgs(pageItem.id).toBundle(),
                    createDefaultNavOptions()
                )
            }
            is PageItem.Navigation ->
                mainNavController.navigate(
                    R.id.destinationNavigationPage,
                    NavigationPageFragmentArgs(pageItem.id, root?.id).toBundle(),
                    createDefaultNavOptions()
                )
            is PageItem.SingleCollection ->
                mainNavController.navigate(
                    R.id.destinationSingleCollectionFragment,
                    SingleCollectionPageFragmentArgs(pageItem.id).toBundle(),
                    createDefaultNavOptions()
                )
            is PageItem.Search ->
                mainNavController.navigate(
                    R.id.destinationSearchFragment,
                    args = SearchFragmentArgs(pageItem.id).toBundle(),
                    navOptions = createNavOptionsWithPopTo(R.id.destinationSearchFragment)
                )
            is PageItem.Products ->
                mainNavController.navigate(
                    R.id.destinationProductsFragment,
                    ProductsFragmentArgs(pageItem.id).toBundle(),
                    createDefaultNavOptions()
                )
            else -> {
            }
        }
    }

    fun navigateByCard(cardItem: CardItem, promoCodeItem: PromoCodeItem? = null) {
        // Cards without a deeplink do nothing. The card's collection, if any, is passed as related
        // context along with the promo code.
        cardItem.cardInfo.deeplink?.also { deeplink ->
            val relatedContext = cardItem.collectionId?.let { collection -> RelatedContentContext.Collection(collection) }
            Uri.parse(deeplink).also { uri ->
                navigate(
                    uri = uri,
                    args = bundleOf("relatedContext" to relatedContext, "promoCodeItem" to promoCodeItem),
                    navOptions = createDefaultNavOptions()
                )
            }
        }
    }

    companion object {
        /**
         * One builder so every option set gets the same four default animations.
         */
        private fun createDefaultNavOptionsBuilder() =
            NavOptions.Builder().apply {
                setEnterAnim(R.anim.nav_default_enter_anim)
                setExitAnim(R.anim.nav_default_exit_anim)
                setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                setPopExitAnim(R.anim.nav_default_pop_exit_anim)
            }

        fun createDefaultNavOptions(): NavOptions =
            createDefaultNavOptionsBuilder().build()

        /**
         * Pops up to and including destinationId before navigating, so an existing entry for it is
         * replaced, not stacked.
         */
        fun createNavOptionsWithPopTo(@IdRes destinationId: Int): NavOptions =
            createDefaultNavOptionsBuilder()
                .apply { setPopUpTo(destinationId, true) }
                .build()
    }
}

/** The pages under this page: the tabs of a navigation page or the sub pages of a blocks page. */
private val PageItem.subpages: List<PageItem>?
    get() = when (this) {
        is PageItem.Navigation -> subpages
        is PageItem.Blocks -> subpages
        else -> null
    }
