/*
 * Builds the page that lists the ways to pay for one piece of content. The view model is created
 * from the contentId and promoCode in the navigation bundle, and it also serves as the subscribe
 * handler. The adapter's three view holders turn clicks into view model calls or into navigation
 * to product details. initializeView sets up the toolbar, the list and the compose dialog host.
 * onViewLifecycleCreated then collects subscribe results into dialogState and the payment options
 * into the list while the page is resumed.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions

import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.difflist.DiffAdapter
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentContentPaymentOptionsBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.DialogUiState
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.screens.payments.contentPaymentOptions.viewHolders.ContentPaymentOptionsHeaderViewHolder
import com.talnemex.smartphone.screens.payments.contentPaymentOptions.viewHolders.ProductWithDescriptionViewHolder
import com.talnemex.smartphone.screens.payments.contentPaymentOptions.viewHolders.RentPlanViewHolder
import com.talnemex.smartphone.screens.payments.productPlans.PlanToStatus
import com.talnemex.smartphone.screens.payments.productPlans.ProductToStatus
import com.talnemex.smartphone.util.view.attachBottomContentPadding
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * Ways to get one piece of content: the subscriptions that include it, then its rent (TVOD) and
 * purchase (EST) plans.
 */
class ContentPaymentOptionsFragment : MvvmDiFragment<FragmentContentPaymentOptionsBinding, ContentPaymentOptionsViewModel>(
    FragmentContentPaymentOptionsBinding::inflate,
    ContentPaymentOptionsViewModel::class,
    { bundle ->
        val args = ContentPaymentOptionsFragmentArgs.fromBundle(bundle)
        /**
         * The view model gets its own sub scope, opened from the root scope and keyed by its
         * class; its arguments come from the bundle passed to this factory.
         */
        ContentPaymentOptionsViewModel(
            KTP.openRootScope().openSubScope(ContentPaymentOptionsViewModel::class),
            args.contentId,
            args.promoCode
        )
    }
), ISubscribeFragment {
    // navArgs reads the fragment's arguments lazily on first access; the product click handler
    // below reads promoCode from it at click time.
    private val args: ContentPaymentOptionsFragmentArgs by navArgs()
    // Holds the current dialog. The subscribe flows collector sets it and CustomDialog reads it,
    // so each assignment recomposes the dialog host.
    val dialogState = mutableStateOf<DialogUiState?>(null)
    val adapter = DiffAdapter.create {
        register<ContentHeader, ContentPaymentOptionsHeaderViewHolder<ContentHeader>>(R.layout.item_header_title_with_desc) {
            ContentPaymentOptionsHeaderViewHolder(it)
        }
        // A product row has two callbacks: paying resolves the payment action with the promo code
        // from args, and the other opens product details by the product's id.
        register<ProductToStatus, ProductWithDescriptionViewHolder>(R.layout.item_product_with_desc) { view ->
            ProductWithDescriptionViewHolder(view, { data.resolvePaymentAction(it, args.promoCode) }) {
                findNavController().navigate(
                    ContentPaymentOptionsFragmentDirections.actionContentPaymentOptionsToProductDetails(it.id)
                )
            }
        }
        // Rent plan clicks go to resolveAction with the plan alone; no promo code is passed here.
        register<PlanToStatus<PlanItem.Rent>, RentPlanViewHolder>(R.layout.item_rent_plan) { view ->
            RentPlanViewHolder(view) { data.resolveAction(it) }
        }
    }
    override val subscribeHandler: ISubscribeHandler
        get() = data

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.toolbar.setNavigationOnClickListener { goBack() }
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.attachBottomContentPadding()
        // The dismiss callback does nothing, so the dialog's visibility follows dialogState alone.
        binding.composeAlertDialog.setContent {
            MdcTheme {
                CustomDialog(dialogState.value) {}
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Unlike ProductPlansFragment, no analytic resource type or id is passed along with the
        // subscribe flows.
        collectSubscribeFlows({ dialogState.value = it }, null, null)
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)
        viewScope.launch {
            // The list view is supplied through a lambda rather than directly, and collection is
            // tied to the RESUMED state.
            collectPaymentOptions(data.stateHandler.contentFlow, this@ContentPaymentOptionsFragment, Lifecycle.State.RESUMED, this@ContentPaymentOptionsFragment) { binding.list }
        }
    }

    // Every product gets the same showStatusWithoutButton flag; planToStatus below does the same
    // for rent plans.
    internal fun productToStatus(products: List<Purchasable.Product>, showStatusWithoutButton: Boolean) =
        products.map { ProductToStatus(it, showStatusWithoutButton) }

    internal fun planToStatus(plans: List<PlanItem.Rent>, showStatusWithoutButton: Boolean) =
        plans.map { PlanToStatus(it, showStatusWithoutButton) }
}
