/*
 * Shows one subscription product's plans and drives their purchase. The view model is built from
 * the productId and promoCode in the navigation bundle. The adapter sends header clicks to product
 * details and plan clicks to the view model, which also handles subscribe results. After
 * initializeView sets up the toolbar, the list and the dialog host, onViewLifecycleCreated does
 * two things. It collects subscribe events into dialogState, and while the page is resumed it
 * redraws the list from each content state, closing the payment flow once the product is
 * purchased.
 */
package com.talnemex.smartphone.screens.payments.productPlans

import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.difflist.DiffAdapter
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentProductPlansBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.DialogUiState
import com.talnemex.smartphone.screens.payments.PurchasableStatus
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.screens.payments.productPlans.holders.ProductPlanViewHolder
import com.talnemex.smartphone.screens.payments.productPlans.holders.ProductPlansHeaderViewHolder
import com.talnemex.smartphone.util.view.attachBottomContentPadding
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * The plans of one subscription product: the product header, then a pay button for each plan.
 */
class ProductPlansFragment : MvvmDiFragment<FragmentProductPlansBinding, ProductPlansViewModel>(
    FragmentProductPlansBinding::inflate,
    ProductPlansViewModel::class,
    { bundle ->
        val args = ProductPlansFragmentArgs.fromBundle(bundle)
        ProductPlansViewModel(
            args.productId,
            args.promoCode,
            KTP.openRootScope().openSubScope(ProductPlansViewModel::class)
        )
    }
), ISubscribeFragment {
    // Parsed lazily from requireArguments, so the first read throws if the fragment has no
    // arguments by then.
    private val args by lazy { ProductPlansFragmentArgs.fromBundle(requireArguments()) }
    private val dialogState = mutableStateOf<DialogUiState?>(null)
    private val adapter = DiffAdapter.create {
        register<Purchasable.Product, ProductPlansHeaderViewHolder>(R.layout.item_product_plans_header) { view ->
            ProductPlansHeaderViewHolder(view) {
                findNavController().navigate(ProductPlansFragmentDirections.actionProductPlansToProductDetails(it.id))
            }
        }
        // Each plan holder passes its clicked item to the view model's resolveAction.
        register<PlanToStatus<PlanItem.Subscription>, ProductPlanViewHolder>(R.layout.item_product_plan) { view ->
            ProductPlanViewHolder(view) { data.resolveAction(it) }
        }
    }
    override val subscribeHandler: ISubscribeHandler
        get() = data

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.toolbar.setNavigationOnClickListener { goBack() }
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.attachBottomContentPadding()
        binding.composeAlertDialog.setContent {
            MdcTheme {
                CustomDialog(dialogState.value) {}
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // The analytic resource type and id from args are passed along with the subscribe flows.
        collectSubscribeFlows({ dialogState.value = it }, args.analyticResourceType, args.analyticResourceId)
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)
        viewScope.launch {
            // repeatOnLifecycle cancels the collection when the view drops below RESUMED and
            // starts a new one on return, so the list is rebuilt from the states emitted after
            // that.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                data.stateHandler.contentFlow.collect { state ->
                    if (state.status is PurchasableStatus.Purchased) {
                        // A Purchased state does not end the loop, and the list below is still
                        // updated for that same state.
                        closePaymentFlow()
                    }
                    // While a plan is pending only that plan is shown, with its progress.
                    val pendingPlanId = (state.status as? PurchasableStatus.Pending)?.planId
                    // Example: plans A, B and C with B pending give [product, PlanToStatus(B,
                    // true)]; with nothing pending they give [product, A, B, C], each flagged
                    // false.
                    adapter.showItems(
                        listOf(state.product) + state.product.plans
                            .filter { pendingPlanId == null || it.id == pendingPlanId }
                            .map { PlanToStatus(it, it.id == pendingPlanId) }
                    )
                    // The adapter is attached only once the first items are shown, and only once;
                    // later states just call showItems.
                    if (binding.list.adapter != adapter) {
                        binding.list.adapter = adapter
                    }
                }
            }
        }
    }
}
