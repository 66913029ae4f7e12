/*
 * Shows the payment method choices for one purchasable item and plan. The view model is built from
 * the navigation arguments, and each content state it emits becomes a header row plus payment
 * method rows in a diff-based list. Dialogs from the shared subscribe flows appear in a Compose
 * dialog host. Content is collected only while the view is resumed. A purchase-opening analytics
 * event is sent at most once, and a Purchased status closes the payment flow.
 */
package com.talnemex.smartphone.screens.payments.paymentMethods

import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.ResourceType
import com.talnemex.analytics.eventPurchaseOpened
import com.talnemex.analytics.eventSubscriptionOpened
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentPaymentMethodsBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.DialogUiState
import com.talnemex.smartphone.screens.payments.PurchasableStatus
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.screens.payments.paymentMethods.holders.PaymentMethodViewHolder
import com.talnemex.smartphone.screens.payments.paymentMethods.holders.PaymentMethodsHeaderViewHolder
import com.talnemex.smartphone.util.view.attachBottomContentPadding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class PaymentMethodsFragment : MvvmDiFragment<FragmentPaymentMethodsBinding, PaymentMethodsViewModel>(
    FragmentPaymentMethodsBinding::inflate,
    PaymentMethodsViewModel::class,
    {
        /**
         * The view model reads purchasable id, plan id and promo code from the fragment's argument
         * bundle `it`, separately from the navArgs delegate below.
         */
        PaymentMethodsViewModel(
            PaymentMethodsFragmentArgs.fromBundle(it).purchasableId,
            PaymentMethodsFragmentArgs.fromBundle(it).planId,
            PaymentMethodsFragmentArgs.fromBundle(it).promoCode
        )
    }
), ISubscribeFragment {
    private val args: PaymentMethodsFragmentArgs by navArgs()
    // Null means no dialog is shown. collectSubscribeFlows writes it and CustomDialog reads it, so
    // each assignment recomposes the dialog.
    private val dialogState = mutableStateOf<DialogUiState?>(null)
    // There are two row kinds. PurchasableToPlan rows open product details for the clicked id.
    // PlanToPaymentMethod rows pass their payment method item to the view model's resolveAction.
    private val adapter = DiffAdapter.create {
        register<PurchasableToPlan>(R.layout.item_payment_methods_header) { view ->
            PaymentMethodsHeaderViewHolder(view) {
                findNavController().navigate(
                    PaymentMethodsFragmentDirections.actionPaymentMethodsToProductDetails(it.id)
                )
            }
        }
        register<PlanToPaymentMethod>(R.layout.item_payment_method) { view -> PaymentMethodViewHolder(view) { data.resolveAction(it.paymentMethodItem) } }
    }
    // The view model itself serves as the subscribe handler that ISubscribeFragment requires.
    override val subscribeHandler: ISubscribeHandler
        get() = data

    override val useStatusBarPadding: Boolean
        get() = true
    // This is resolved in initializeView and reset to null after the first opening event, so it
    // also marks the event as already sent.
    private var analyticType: ResourceType? = null

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.toolbar.setNavigationOnClickListener {
            goBack()
        }

        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.attachBottomContentPadding()
        binding.list.disableDefaultChangeAnimation()
        binding.composeAlertDialog.setContent {
            MdcTheme {
                CustomDialog(dialogState.value) {}
            }
        }

        // The argument string is matched against each ResourceType key. A missing or unknown key
        // leaves this null, and then no opening event is ever sent.
        analyticType = args.analyticResourceType?.let { resType ->
            ResourceType.values().find { it.key == resType }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        collectSubscribeFlows(
            { dialogState.value = it },
            args.analyticResourceType,
            args.analyticResourceId
        )
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)

        val contentFlow: Flow<PaymentMethodsState> = data.stateHandler.contentFlow
        viewScope.launch {
            // The collect block is cancelled when the view drops below RESUMED and started again
            // on the next resume.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                contentFlow.collect { state ->
                    val isTvod = state.plan.let { plan -> plan is PlanItem.Rent && plan.isTvod }

                    // The opening event is sent only once, then the resource type is cleared
                    if (args.analyticResourceId?.let { resId -> analyticType?.let { resType -> Pair(resId, resType) } } != null) {
                        // Clearing analyticType before sending makes every later emission fail the
                        // check above, even after the collection restarts on resume.
                        args.analyticResourceId?.let { resId -> analyticType?.let { resType ->
                            analyticType = null
                            Analytics.sendEvent(if (isTvod) eventSubscriptionOpened(resType, resId) else eventPurchaseOpened(resType, resId))
                        } }
                    }

                    binding.toolbar.title = if (isTvod) resources.getString(R.string.rent) else resources.getString(R.string.purchase)

                    // Closing the flow does not stop this block, so the list below is still
                    // updated for the Purchased state.
                    if (state.status is PurchasableStatus.Purchased) {
                        closePaymentFlow()
                    }

                    // The header row always comes first. Available with three methods gives header
                    // plus three rows flagged false. Pending with a currentMethod gives header
                    // plus one row flagged true. Pending without one, or any other status, gives
                    // the header alone.
                    adapter.showItems(
                        listOf(PurchasableToPlan(state.purchasable, state.plan)) + when (state.status) {
                            is PurchasableStatus.Available -> state.plan.methods.map {
                                PlanToPaymentMethod(
                                    state.plan,
                                    it,
                                    false
                                )
                            }

                            is PurchasableStatus.Pending -> state.currentMethod?.let {
                                listOf(
                                    PlanToPaymentMethod(
                                        state.plan,
                                        it,
                                        true
                                    )
                                )
                            } ?: listOf()

                            else -> listOf()
                        })

                    // The adapter is attached only once the first content arrives. Later emissions
                    // skip the reassignment, which would otherwise reset the RecyclerView's
                    // adapter each time.
                    if (binding.list.adapter != adapter) {
                        binding.list.adapter = adapter
                    }
                }
            }
        }
    }
}
