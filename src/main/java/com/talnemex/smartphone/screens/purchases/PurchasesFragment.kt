/*
 * Shows the user's purchases as a paged list with a loading row at the end. initializeView wires
 * the RecyclerView: layout, end-of-list paging and the adapter. onViewLifecycleCreated then binds
 * the page-state view and starts pushing content into that adapter. The adapter is created lazily
 * on first use, so both steps share one instance.
 */
package com.talnemex.smartphone.screens.purchases

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.common.features.viewmodels.personal.purchases.PurchasesViewModel
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentPurchasesBinding
import com.talnemex.smartphone.screens.createPurchasesAdapter
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.util.view.attachBottomContentPadding
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class PurchasesFragment : MvvmDiFragment<FragmentPurchasesBinding, PurchasesViewModel>(
    FragmentPurchasesBinding::inflate,
    PurchasesViewModel::class,
    { PurchasesViewModel() }
) {
    // Created on first access and kept for the fragment's life; item clicks go through router.
    private val purchaseAdapter by lazy { createPurchasesAdapter(router) }

    override val useStatusBarPadding: Boolean = false
    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.list.apply {
            disableDefaultChangeAnimation()
            layoutManager = LinearLayoutManager(context)
            // Reaching the list end asks the view model to load more, which feeds the content flow
            // collected below.
            addOnEndReachedListener {
                data.handleScrollNearToEnd()
            }
            attachBottomContentPadding()
            adapter = purchaseAdapter
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Ties the page-state view to the state handler for the view's lifecycle; its callback
        // navigates to the sign-in action.
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler) {
            findNavController().navigate(R.id.actionSignIn)
        }

        viewScope.launch {
            // Collects only while the fragment is at least RESUMED, and collectLatest drops work
            // for a state that a newer one replaces. A loading row is appended only while
            // isLoading, e.g. 20 purchases being extended show 21 rows.
            data.stateHandler.contentFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { state ->
                purchaseAdapter.showItems(state.items + listOfNotNull(LoadingItem.takeIf { state.isLoading }))
            }
        }
    }
}
