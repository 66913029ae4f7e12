/*
 * Turns content page descriptions into fragment factories and serves them to a ViewPager2 as
 * swipeable pages. The companion's getFragmentFactory maps each PageItem to a lambda that builds
 * the matching screen fragment with its arguments bundle. If the page kind or built-in type is not
 * handled, it logs an error and returns null instead. The adapter takes a list of such factories,
 * whose order is the page order. It invokes a factory only when the pager asks for the fragment at
 * that position.
 */
package com.talnemex.smartphone.screens.navigation

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.smartphone.screens.blocks.BlocksPageFragment
import com.talnemex.smartphone.screens.blocks.BlocksPageFragmentArgs
import com.talnemex.smartphone.screens.cards.CardsFragment
import com.talnemex.smartphone.screens.downloads.list.DownloadsFragment
import com.talnemex.smartphone.screens.downloads.list.DownloadsFragmentArgs
import com.talnemex.smartphone.screens.epg.EpgPageFragment
import com.talnemex.smartphone.screens.epg.EpgPageFragmentArgs
import com.talnemex.smartphone.screens.products.ProductsFragment
import com.talnemex.smartphone.screens.products.ProductsFragmentArgs
import com.talnemex.smartphone.screens.purchases.PurchasesFragment
import com.talnemex.smartphone.screens.singleCollection.SingleCollectionPageFragment
import com.talnemex.smartphone.screens.singleCollection.SingleCollectionPageFragmentArgs
import com.talnemex.smartphone.screens.webview.WebFragment
import com.talnemex.smartphone.screens.webview.WebFragmentArgs
import com.talnemex.utils.Log

/**
 * Positions index straight into pagesFactories, so the item count and the fragment shown at each
 * position both come from this one list.
 */
class NavigationFragmentAdapter(
    fragment: Fragment,
    private val pagesFactories: List<() -> Fragment>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = pagesFactories.size

    /**
     * Each call runs the factory again, so every time FragmentStateAdapter needs a fragment for a
     * position it gets a new instance with a new arguments bundle. A position outside the list
     * throws from the list lookup.
     */
    override fun createFragment(position: Int): Fragment = pagesFactories[position]()

    companion object {
        // Unsupported pages yield null rather than an exception, so one unknown page does not stop
        // the other pages from getting factories. Callers must handle the null themselves.
        fun getFragmentFactory(page: PageItem): (() -> Fragment)? = when (page) {
            is PageItem.Blocks -> blocksPageFragmentFactory(page)
            is PageItem.Navigation -> navigationPageFragmentFactory(page)
            is PageItem.SingleCollection -> singleCollectionPageFragmentFactory(page)
            is PageItem.BuiltIn -> when (page.type) {
                // Watch later and favorites both build a CardsFragment from the page's context and
                // info.contentTypes. Purchases and downloads take nothing from the page.
                PageItem.BuiltIn.Type.WATCH_LATER -> builtInWatchLaterFactory(page)
                PageItem.BuiltIn.Type.FAVORITES -> builtInFavoritesFactory(page)
                PageItem.BuiltIn.Type.PURCHASES -> builtInPurchasesFactory()
                PageItem.BuiltIn.Type.DOWNLOADS -> builtInDownloadsFactory()
                else -> {
                    // The message is passed as a lambda to Log.e, and includes the page's
                    // analyticId and info.name.
                    Log.e { "Unknown builtin page: ${page.analyticId} (${page.info.name})}" }
                    null
                }
            }
            is PageItem.Epg -> epgPageFragmentFactory(page)
            is PageItem.Web -> webFragmentFactory(page)
            is PageItem.Products -> productsFragmentFactory(page)
            else -> {
                // Reached for any PageItem subtype not matched above; analyticType is logged as
                // well, since the subtype is not known here.
                Log.e { "Unknown page: ${page.analyticType}/${page.analyticId} (${page.info.name})}" }
                null
            }
        }

        // Each factory captures its page, so nothing is built until the lambda runs. Blocks,
        // single collection, EPG and products pages pass isNavigationPage = true. Navigation and
        // web pages pass only the id.
        private fun blocksPageFragmentFactory(it: PageItem.Blocks): () -> Fragment =
            {
                BlocksPageFragment().apply {
                    arguments = BlocksPageFragmentArgs(it.id, isNavigationPage = true).toBundle()
                }
            }

        private fun navigationPageFragmentFactory(it: PageItem.Navigation): () -> Fragment =
            {
                NavigationPageFragment().apply {
                    arguments = NavigationPageFragmentArgs(it.id).toBundle()
                }
            }

        private fun singleCollectionPageFragmentFactory(it: PageItem.SingleCollection) =
            {
                SingleCollectionPageFragment().apply {
                    arguments =
                        SingleCollectionPageFragmentArgs(it.id, isNavigationPage = true).toBundle()
                }
            }

        private fun epgPageFragmentFactory(it: PageItem.Epg) =
            {
                EpgPageFragment()
                    .apply {
                        arguments = EpgPageFragmentArgs(it.id, isNavigationPage = true).toBundle()
                    }
            }

        private fun webFragmentFactory(it: PageItem.Web) =
            {
                WebFragment().apply {
                    arguments = WebFragmentArgs(it.id).toBundle()
                }
            }

        private fun productsFragmentFactory(it: PageItem.Products) =
            {
                ProductsFragment().apply {
                    arguments = ProductsFragmentArgs(it.id, isNavigationPage = true).toBundle()
                }
            }

        // Takes a plain PageItem because it reads only context and info, not any field specific to
        // BuiltIn.
        private fun builtInWatchLaterFactory(it: PageItem): () -> Fragment =
            {
                CardsFragment.createForContinueWatching(
                    cardsContext = it.context,
                    contentTypes = it.info.contentTypes,
                    isNavigationPage = true
                )
            }

        private fun builtInFavoritesFactory(it: PageItem): () -> Fragment =
            {
                CardsFragment.createForFavorites(
                    cardsContext = it.context,
                    contentTypes = it.info.contentTypes,
                    isNavigationPage = true
                )
            }

        private fun builtInPurchasesFactory(): () -> Fragment = { PurchasesFragment() }

        // DownloadsFragment gets its arguments from a single positional true, while
        // PurchasesFragment is created with no arguments at all.
        private fun builtInDownloadsFactory(): () -> Fragment = {
            DownloadsFragment().apply { arguments = DownloadsFragmentArgs(true).toBundle() }
        }
    }
}
