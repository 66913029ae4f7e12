/*
 * Connects a Material bottom navigation bar to a NavController and to the pages of a MenuState,
 * and publishes whether the bar is shown and how tall it is. update() rebuilds the menu items from
 * the visible pages, loading outline and filled icons through Glide into a local cache. Selecting
 * an item either pops back to the index page or navigates to a destination derived from the item's
 * position, passing page arguments. Visibility is recomputed on every destination change, menu
 * update and player state change, and the result is pushed to isBottomBarShownFlow and
 * bottomNavHeight. Until init(navController) is called there is no current page, so the bar stays
 * hidden.
 */
package com.talnemex.smartphone.screens.main

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talnemex.analytics.ResourceType
import com.talnemex.common.content.pages.dtos.MenuState
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.content.pages.dtos.findPageById
import com.talnemex.common.features.analytics.AnalyticsManager
import com.talnemex.common.utils.indexToDestId
import com.talnemex.common.utils.toId
import com.talnemex.common.utils.toIndex
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.kotlin.extensions.view.dimen
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.player.MinimizableState
import com.talnemex.smartphone.screens.webview.handleWebPage
import com.talnemex.smartphone.util.AnalyticUtils
import com.talnemex.textdrawable.TextDrawable
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.MutableStateFlow

class BottomNavViewHolder(
    private val activity: Activity,
    private val bottomNavView: BottomNavigationView,
    private val isBottomBarShownFlow: MutableStateFlow<Boolean>,
) {
    /**
     * Pixel size requested for both width and height of every downloaded icon.
     */
    private val iconSize = bottomNavView.dimen(R.dimen.bottom_nav_view_icon_size)
    private var isPlayerFullOverlay: Boolean = false
    private var minimizableState: MinimizableState? = null
    /**
     * One-shot request set by selectItemByPageId and consumed by the next item selection; update()
     * clears it because the pages are replaced.
     */
    private var subPageToSelect: PageItem? = null

    /**
     * Visible height without bottom padding, or 0 while the bar is hidden.
     */
    val bottomNavHeight = MutableStateFlow(0)

    private var pages: List<PageItem> = emptyList()
    private var navController: NavController? = null
    /**
     * Keyed by menu item id plus filled flag, and kept across update calls.
     */
    private var iconsCashe = mutableMapOf<IconId, Drawable>()

    init {
        // Keep the published height in sync with the view's layout
        bottomNavView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateBottomNavHeight()
        }
        bottomNavView.labelVisibilityMode = BottomNavigationView.LABEL_VISIBILITY_LABELED
    }

    fun init(navController: NavController) {
        this.navController = navController
        // Order matters: analytics first, then checking the index item, then reapplying player
        // state, and finally visibility, which depends on the new back stack entry.
        navController.addOnDestinationChangedListener { _, destination, arguments ->
            Log.d(this, "onDestinationChangedListener: new destination is $destination | ${destination.arguments.keys}")
            sendDestinationToAnalytics(destination, arguments)
            // True when the destination's pageId equals the first page flagged as indexPage.
            if (arguments.isPageMain()) {
                setMainPageChecked()
            }
            minimizableState?.let {
                updateMinimizableState(
                    it,
                    isPlayerFullOverlay
                )
            }
            updateBottomNavVisibility()
        }
    }

    fun update(
        state: MenuState,
        openedDirectly: Int?,
    ) {
        subPageToSelect = null
        pages = state.pages
        // Runs before the menu is rebuilt, but it reads the new page list directly, so the page
        // count is already current.
        updateBottomNavVisibility()
        addPagesToBottomNavMenu()

        // The listener captures this state, so it is replaced on each update and resolves items
        // against the latest pages.
        bottomNavView.setOnItemSelectedListener { item ->
            onNavigationItemSelected(item, state)
            return@setOnItemSelectedListener true
        }
        // openedDirectly is a menu item id, because it is compared with selectedItemId.
        openedDirectly?.let {
            selectDestinationIfNeeded(openedDirectly)
            updateIcons(bottomNavView.selectedItemId)
        }
    }

    private fun updateBottomNavTranslation(minimizableState: MinimizableState) {
        // Expanded slides the bar fully below its position. Transition interpolates only in
        // full-overlay mode, for example height 56 and progress 0.25 give 42. Every other case
        // keeps it in place.
        bottomNavView.translationY = if (minimizableState is MinimizableState.Hidden) {
            0f
        } else if (minimizableState is MinimizableState.Shown.Collapsed) {
            0f
        } else if (minimizableState is MinimizableState.Shown.Expanded) {
            bottomNavView.height.toFloat()
        } else if (minimizableState is MinimizableState.Shown.Transition && isPlayerFullOverlay) {
            bottomNavView.height * (1 - minimizableState.animationProgress)
        } else {
            0f
        }
    }

    fun updateMinimizableState(
        minimizableState: MinimizableState,
        isPlayerFullOverlay: Boolean,
    ) {
        this.isPlayerFullOverlay = isPlayerFullOverlay
        this.minimizableState = minimizableState
        updateBottomNavVisibility()
    }

    fun selectItemByPageId(
        pageId: String,
        subPageToSelect: PageItem?,
    ) {
        this.subPageToSelect = subPageToSelect
        // Positions in the visible page list match menu item positions, because the menu is built
        // from the same list.
        val pageIndex = getVisibleRootPages().indexOfFirst { it.id == pageId }
        selectItemByPageIndex(pageIndex)
    }

    private fun selectItemByPageIndex(index: Int) {
        val nextItem = bottomNavView.menu.getItem(index)
        // Setting selectedItemId runs the item listener, which consumes subPageToSelect.
        bottomNavView.selectedItemId = nextItem.itemId
    }

    private fun Bundle?.isPageMain(): Boolean {
        return this.getPageId() == pages.firstOrNull { it.info.indexPage }?.id
    }

    private fun isPageMain(itemId: Int): Boolean {
        // The item id is mapped back to a page index, and runCatching turns an out-of-range index
        // into false.
        return runCatching { getVisibleRootPages()[itemId.toIndex()] }.getOrNull()?.info?.indexPage == true
    }

    private fun onNavigationItemSelected(item: MenuItem, state: MenuState) {
        // Reads the previously selected item, because the bar has not switched to the new item
        // yet.
        val isCurrentIndexPage = isPageMain(bottomNavView.selectedItemId)
        // Leaving a non-index tab pops its current destination, so tab destinations do not pile up
        // on the back stack.
        val returnDestinationId = if (isCurrentIndexPage) null else navController?.currentDestination?.id
        val page = state.getPage(item)
        updateIcons(item.itemId)
        // A pending sub page is honoured only for Navigation pages and is dropped otherwise.
        val subPage = if (subPageToSelect != null && page is PageItem.Navigation) {
            subPageToSelect
        } else {
            null
        }
        subPageToSelect = null
        // Going to the index page without a sub page does not navigate: it pops inclusively back
        // past the previous tab with state saved, which leaves the index page on top.
        if (isPageMain(item.itemId) && subPage == null) {
            AnalyticsManager.showPage(page.analyticId)
            if (returnDestinationId != null) navController?.popBackStack(returnDestinationId, true, true)
        } else {
            navigateToPage(page, item, returnDestinationId, subPage)
        }
    }

    private fun navigateToPage(page: PageItem, menuItem: MenuItem, returnDestId: Int?, subPage: PageItem?) {
        val navOptions = NavOptions.Builder()
            .apply {
                setEnterAnim(R.anim.nav_default_enter_anim)
                setExitAnim(R.anim.nav_default_exit_anim)
                setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                setPopExitAnim(R.anim.nav_default_pop_exit_anim)
                // State is restored only when no sub page is requested, so a sub page request gets
                // a fresh destination.
                setRestoreState(subPage == null)
            }
            .apply { returnDestId?.let { setPopUpTo(it, true, true) } }
            .build()
        // The item's menu position selects the destination id.
        val index = bottomNavView.menu.children.indexOf(menuItem)
        when (page) {
            is PageItem.Web -> handleWebPage(activity, page) { navigate(page, navOptions, index) }
            is PageItem.Navigation -> navigate(page, navOptions, index, subPage)
            else -> navigate(page, navOptions, index)
        }
        subPageToSelect = null
    }

    private fun selectDestinationIfNeeded(selectedDestination: Int) {
        if (bottomNavView.selectedItemId != selectedDestination)
            bottomNavView.selectedItemId = selectedDestination
    }

    private fun updateBottomNavVisibility() {
        val isCurrentPageVisibleInMenu = isCurrentPageVisibleInMenu()
        // The bar needs at least two visible pages, a player that is not expanded and a current
        // page that has a tab.
        val showBottomBar = isEnoughPagesToShow() && isPlayerOverlayNotExpanded() && isCurrentPageVisibleInMenu
        // Translation is reapplied on every call, even when visibility does not change.
        minimizableState?.let(::updateBottomNavTranslation)
        // The view and flows change only when the flag flips. Otherwise the layout listener keeps
        // the height current.
        if (showBottomBar != isBottomBarShownFlow.value) {
            bottomNavView.isVisible = showBottomBar
            isBottomBarShownFlow.value = showBottomBar
            updateBottomNavHeight()
        }
    }

    private fun navigate(page: PageItem, navOptions: NavOptions, index: Int, subPage: PageItem? = null) {
        val destinationId = indexToDestId(index)
        val isCurrentPage = navController?.currentDestination?.id == destinationId
        // Reselecting the current destination does nothing unless a sub page has to be opened.
        if (!isCurrentPage || subPage != null) {
            AnalyticsManager.showPage(page.analyticId)
            navController?.navigate(
                destinationId,
                buildPageArgs(page, subPage),
                navOptions
            )
        }
    }

    private fun addPagesToBottomNavMenu() {
        val menu = bottomNavView.menu
        // The menu is rebuilt from scratch, with item ids and order taken from the page index.
        menu.clear()
        val currentPageId = getCurrentPageId()
        getVisibleRootPages().forEachIndexed { index, page ->
            menu.add(Menu.NONE, index.toId(), index, page.info.name)
            // For the current page the filled icon is shown and the outline is only cached; for
            // other pages it is the reverse.
            loadIconInMenuItem(page, bottomNavView.menu.getItem(index), filled = false, preload = currentPageId == page.id)
            loadIconInMenuItem(page, bottomNavView.menu.getItem(index), filled = true, preload = currentPageId != page.id)
        }
    }

    private fun setMainPageChecked() {
        // Falls back to the first item when no page is marked as the index page
        val mainPageMenuItem = bottomNavView.menu.takeIf { menu -> menu.size() != 0 }
            ?.let { menu ->
                menu.getItem(getVisibleRootPages().indexOfFirst { it.info.indexPage }.takeIf { it >= 0 } ?: 0)
            }
        mainPageMenuItem?.isChecked = true
    }

    private fun updateIcons(selectedId: Int) {
        val menu = bottomNavView.menu
        for (index in 0 until menu.size()) {
            val item = menu.getItem(index)
            // Pages are looked up by the index encoded in the item id, and only the selected item
            // gets the filled icon.
            loadIconInMenuItem(pages[item.itemId.toIndex()], item, filled = item.itemId == selectedId, preload = false)
        }
    }

    private fun loadIconInMenuItem(pageItem: PageItem, menuItem: MenuItem, filled: Boolean, preload: Boolean) {
        val id = IconId(menuItem.itemId, filled)
        // On a cache hit a preload request does nothing, because the drawable is already there.
        if (iconsCashe.containsKey(id)) {
            if (!preload) menuItem.icon = iconsCashe[id]
        } else {
            // Glide's memory and disk caches are switched off, so iconsCashe is the only reuse of
            // downloaded icons.
            Glide.with(bottomNavView.context)
                .asDrawable()
                .apply(
                    RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                )
                .load(if (filled) pageItem.info.iconFilled?.getImageUrl(iconSize, iconSize) else pageItem.info.icon?.getImageUrl(iconSize, iconSize))
                .into(
                    DrawableTarget { drawable ->
                        if (drawable != null) {
                            // Only successful loads are cached, so a failed icon is requested
                            // again on the next call.
                            iconsCashe[id] = drawable
                            if (!preload) menuItem.icon = drawable
                        } else if (!preload) {
                            // If no bundled resource exists, a round drawable with the first
                            // character of the page name is built at the standard bottom
                            // navigation icon size.
                            val size = activity.resources.getDimension(R.dimen.design_bottom_navigation_icon_size).toInt()
                            val icon = pageItem.info.predefinedImageRes
                                ?.let { ContextCompat.getDrawable(activity, it.toInt()) }
                                ?: TextDrawable.builder()
                                    .beginConfig()
                                    .withBorder(3.0f)
                                    .width(size)
                                    .height(size)
                                    .fontSize(activity.resources.getDimension(R.dimen.text_small))
                                    .bold()
                                    .endConfig()
                                    .buildRound(pageItem.info.name.firstOrNull().toString(), 0)
                            menuItem.icon = icon
                        }
                    }
                )
        }
    }

    companion object {
        private fun Bundle?.getPageId(): String? = this?.getSerializable("pageId") as? String
        /**
         * Destinations read these arguments back. getPageId here drives index-page checks,
         * visibility and analytics.
         */
        private fun buildPageArgs(page: PageItem?, subPage: PageItem?) = bundleOf(
            "pageId" to page?.id,
            "subPageId" to subPage?.id,
        )

        data class IconId(private val itemId: Int, private val filled: Boolean)

        /**
         * Turns Glide's callbacks into a single lambda that receives null on failure; clearing is
         * ignored.
         */
        class DrawableTarget(
            private val onReady: (Drawable?) -> Unit,
        ) : CustomTarget<Drawable>() {
            override fun onLoadCleared(placeholder: Drawable?) {}

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                onReady(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                onReady(null)
            }
        }
    }

    /**
     * Pages beyond the bar's maxItemCount get no tab. With 7 pages and a maximum of 5, only the
     * first 5 appear.
     */
    fun getVisibleRootPages(): List<PageItem> = pages.take(bottomNavView.maxItemCount)

    private fun isCurrentPageVisibleInMenu(): Boolean {
        val currentPageId = getCurrentPageId()
        return getVisibleRootPages().any { it.id == currentPageId }
    }

    /**
     * Reads pageId from the top back stack entry, or null without a controller or argument.
     */
    private fun getCurrentPageId(): String? = navController?.currentBackStackEntry?.arguments?.getPageId()

    private fun updateBottomNavHeight() {
        // For example, a 72-pixel view with 16 pixels of bottom padding publishes 56, and negative
        // results are clamped to 0.
        bottomNavHeight.value = if (isBottomBarShownFlow.value) {
            (bottomNavView.height - bottomNavView.paddingBottom).coerceAtLeast(0)
        } else {
            0
        }
    }

    private fun isEnoughPagesToShow() = getVisibleRootPages().size > 1

    private fun isPlayerOverlayNotExpanded() = minimizableState !is MinimizableState.Shown.Expanded

    private fun sendDestinationToAnalytics(destination: NavDestination, bundle: Bundle?) {
        // Known pages supply their own analytic type and id. Otherwise only news and program
        // detail destinations map to a type, and their content id comes from the destination
        // arguments.
        val page = bundle.getPageId()?.let { pages.findPageById(it) }
        val (type, id) = if (page != null) {
            page.analyticType to page.analyticId
        } else {
            val type = when (destination.id) {
                R.id.destinationNewsPageFragment -> ResourceType.NEWS
                R.id.destinationProgramDetailsFragment -> ResourceType.EVENT
                else -> null
            }
            if (type != null) {
                val contentId = bundle?.run { PlayerContentDestinationsWatcher.getContentIdFromDestinationArgs(destination.id, this) }
                type to contentId
            } else {
                null to null
            }
        }
        // A page-opened event is scheduled only with a type and a non-empty id, while showPage is
        // reported for every destination.
        if (type != null && !id.isNullOrEmpty()) {
            AnalyticUtils.schedulePageOpenedEvent(type, id)
        }
        AnalyticUtils.showPage(destination.id, bundle)
    }
}
