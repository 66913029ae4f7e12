/*
 * Shows a navigation page as tabs over a view pager, one tab per page that has a fragment. The
 * view model is built from the pageId argument. Once the view lifecycle exists, the page state
 * view is bound to the state handler and the content flow is collected while the fragment is
 * resumed. The first Navigation item that arrives builds the pager adapter, the tab list and the
 * analytics listener, in that order. The isInitialized flag, reset in initializeView, makes that
 * setup run once per view.
 */
package com.talnemex.smartphone.screens.navigation

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.navArgs
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talnemex.common.content.navigation.NavigationPageViewModel
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.utils.setSingleLine
import com.talnemex.kotlin.extensions.view.setBackgroundColorStateList
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentNavigationBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.util.AnalyticUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class NavigationPageFragment :
    MvvmDiFragment<FragmentNavigationBinding, NavigationPageViewModel>(
        FragmentNavigationBinding::inflate,
        NavigationPageViewModel::class,
        { args ->
            val arguments = NavigationPageFragmentArgs.fromBundle(args)
            /**
             * fromBundle throws IllegalArgumentException if pageId is missing or null, so the view
             * model always gets a non-null id.
             */
            NavigationPageViewModel(arguments.pageId)
        },
        // A new pager for each view: the pager restores its pages into a fresh adapter.
        retainState = false
    ) {

    override val toolbar: Toolbar
        get() = binding.toolbar

    // Later emissions, such as refreshes or re-collection after resume, must not replace the
    // adapter or add a second listener and mediator.
    private var isInitialized = false

    // Used only for subPageId, to pick the tab that opens first.
    val args: NavigationPageFragmentArgs by navArgs()

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        binding.apply {
            divider.setBackgroundColorStateList(R.color.material_on_background_disabled)
            // Swiping is turned off, so pages change only through the tabs.
            pager.isUserInputEnabled = false
            // A new view gets a new binding with an empty pager, so setup must run again for it.
            isInitialized = false
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bindToLifecycle(
            viewLifecycleOwner,
            data.stateHandler
        )

        val contentFlow = data.stateHandler.contentFlow
        viewScope.launch {
            // This uses the fragment lifecycle with RESUMED, so collection stops on pause and
            // restarts on resume. The flow can then deliver the current item again, and the
            // isInitialized guard absorbs that.
            contentFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { pageItem ->
                    val parentNavigationItem = pageItem as? PageItem.Navigation
                    // Items that are not Navigation are ignored here.
                    if (parentNavigationItem != null && !isInitialized) {
                        toolbar.title = parentNavigationItem.info.name
                        // The parent's own blocks become the first tab, titled with the parent's
                        // name, only when it has blocks.
                        val parentPageItem =
                            if (parentNavigationItem.blocks.isNotEmpty()) parentNavigationItem.toBlocks(
                                parentNavigationItem.info.name
                            ) else null

                        // Each item is paired with its factory, and items with no factory are
                        // dropped. The pairs are then split into two lists, so tab i always
                        // matches fragment i. Example: parent blocks plus subpages A, B and C,
                        // where B has no factory, gives three tabs: parent, A, C.
                        val fragmentRegistry =
                            listOfNotNull(parentPageItem, *parentNavigationItem.subpages.toTypedArray())
                                .mapNotNull { item ->
                                    NavigationFragmentAdapter.getFragmentFactory(item)?.let { item to it }
                                }.let {
                                    it.map { it.first } to it.map { it.second }
                                }
                        val subpages = fragmentRegistry.first
                        val fragments = fragmentRegistry.second
                        with(binding) {
                            pager.adapter = NavigationFragmentAdapter(this@NavigationPageFragment, fragments)

                            // This is -1 when subPageId is null or not found, and then the pager
                            // keeps its first page. The index counts the parent tab: with parent
                            // blocks present, the second subpage is index 2.
                            val selectedTabIndex = subpages.indexOfFirst {
                                it.id == args.subPageId
                            }

                            if (selectedTabIndex >= 0) {
                                // false jumps straight to the page without animation.
                                pager.setCurrentItem(selectedTabIndex, false)
                            }

                            tabLayout.addOnTabSelectedListener(object :
                                TabLayout.OnTabSelectedListener {
                                override fun onTabSelected(tab: TabLayout.Tab?) {
                                    // The position from tabLayout indexes subpages, which has the
                                    // same order as the fragments.
                                    val item = subpages[tabLayout.selectedTabPosition]
                                    if (item.analyticId.isNotEmpty()) {
                                        AnalyticUtils.schedulePageOpenedEvent(
                                            item.analyticType,
                                            item.analyticId
                                        )
                                    }
                                }

                                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                                override fun onTabReselected(tab: TabLayout.Tab?) {}

                            })

                            TabLayoutMediator(tabLayout, pager) { tab, position ->
                                tab.setSingleLine()
                                // Titles are trimmed and kept to one line.
                                tab.text = subpages[position].info.name.trim()
                            }.attach()
                        }

                        isInitialized = true
                    }
                }
        }
    }
}
