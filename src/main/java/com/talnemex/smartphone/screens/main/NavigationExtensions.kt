/*
 * Builds navigation destinations for the bottom menu's root pages and checks the back stack.
 * createDestination picks a fragment class for each page type, then labels the destination with
 * the page name and derives its id from the given order. createPageDestination sets that class and
 * declares a required pageId argument, plus an isNavigationPage flag defaulting to false for the
 * types passed true. A built-in page other than downloads yields null, which marks it as
 * unsupported.
 */
package com.talnemex.smartphone.screens.main

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.fragment.FragmentNavigator
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.utils.indexToDestId
import com.talnemex.smartphone.screens.blocks.BlocksPageFragment
import com.talnemex.smartphone.screens.downloads.list.DownloadsFragment
import com.talnemex.smartphone.screens.epg.EpgPageFragment
import com.talnemex.smartphone.screens.navigation.NavigationPageFragment
import com.talnemex.smartphone.screens.products.ProductsFragment
import com.talnemex.smartphone.screens.search.SearchFragment
import com.talnemex.smartphone.screens.singleCollection.SingleCollectionPageFragment
import com.talnemex.smartphone.screens.webview.WebFragment
import kotlin.reflect.KClass

/**
 * Checks every entry on the current back stack, not only the top, so a destination deeper in the
 * stack also counts.
 */
internal fun NavHostController.backQueueContains(destinationId: Int) =
    currentBackStack.value.any { it.destination.id == destinationId }

/**
 * order is the position among destinations actually added, not always the page's index in the
 * menu, because the caller counts only added destinations.
 */
fun FragmentNavigator.createDestination(page: PageItem, order: Int): NavDestination? =
    when (page) {
        is PageItem.Blocks -> createPageDestination(BlocksPageFragment::class, true)

        is PageItem.SingleCollection ->
            createPageDestination(SingleCollectionPageFragment::class, true)

        is PageItem.Navigation -> createPageDestination(NavigationPageFragment::class, false)
        is PageItem.Epg -> createPageDestination(EpgPageFragment::class, false)
        is PageItem.Web -> createPageDestination(WebFragment::class, false)
        is PageItem.Search -> createPageDestination(SearchFragment::class, false)
        is PageItem.Products -> createPageDestination(ProductsFragment::class, false)
        is PageItem.BuiltIn -> when (page.type) {
            PageItem.BuiltIn.Type.DOWNLOADS -> createPageDestination(DownloadsFragment::class, true)
            else -> null
        }
    }?.apply {
        // Runs only when a destination was built; the null for an unsupported built-in page passes
        // through unchanged.
        this.label = page.info.name
        this.id = indexToDestId(order)
    }

private fun FragmentNavigator.createPageDestination(
    clazz: KClass<*>,
    hasParent: Boolean
): NavDestination = createDestination().apply {
    // A class with no qualified name, such as a local or anonymous class, leaves the class name
    // unset.
    clazz.qualifiedName?.let { setClassName(it) }
    addArgument(
        "pageId",
        NavArgumentBuilder().apply {
            nullable = false
            type = NavType.SerializableType(String::class.java)
        }.build()
    )
    // Only blocks, single-collection and downloads destinations get this flag, as those are the
    // ones passed true.
    if (hasParent) {
        addArgument(
            "isNavigationPage",
            NavArgumentBuilder().apply {
                type = NavType.BoolType
                defaultValue = false
            }.build()
        )
    }
}
