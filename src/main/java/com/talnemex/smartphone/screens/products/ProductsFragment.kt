/*
 * Shows a list of purchasable products on a screen that is either standalone, with a toolbar and
 * back button, or a page inside navigation, chosen by the isNavigationPage argument. The view
 * model comes from a Toothpick sub-scope, and the fragment's data object also serves as the
 * subscribe handler, so subscribe taps on a row go to its payment action. Setup runs in two steps:
 * initializeView wires the toolbar, list, spacing and a Compose dialog, then
 * onViewLifecycleCreated binds the page-state view and feeds product content into the adapter.
 * Subscribe flows write dialog state that the Compose dialog reads.
 */
package com.talnemex.smartphone.screens.products

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.features.products.ProductsScreenState
import com.talnemex.common.features.products.ProductsViewModel
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.decorations.LinearEndSpaceDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentProductsBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.DialogUiState
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.screens.productDetails.ProductDetailsFragmentArgs
import com.talnemex.smartphone.screens.products.holders.ProductViewHolder
import com.talnemex.smartphone.util.view.attachBottomContentPadding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class ProductsFragment : MvvmDiFragment<
        FragmentProductsBinding,
        ProductsViewModel
        >(
    createViewBinding = FragmentProductsBinding::inflate,
    dataClass = ProductsViewModel::class,
    createViewModel = {
        ProductsViewModel(
            KTP.openRootScope()
                .openSubScope(ProductsViewModel::class)
        )
    }
), ISubscribeFragment {
    private val args: ProductsFragmentArgs by navArgs()
    // Null means no dialog is shown. CustomDialog reads .value inside setContent, so each write
    // from the subscribe flows recomposes it.
    private val dialogState = mutableStateOf<DialogUiState?>(null)

    override val subscribeHandler: ISubscribeHandler
        get() = data
    // On a navigation page the toolbar and status bar padding are turned off, matching the check
    // in initializeView that shows the app bar only outside navigation pages.
    override val showToolbar: Boolean
        get() = !args.isNavigationPage
    override val toolbar: Toolbar?
        get() = binding.toolbar
    override val useStatusBarPadding: Boolean
        get() = !args.isNavigationPage

    // Built when the fragment is constructed, so this adapter instance is the one attached to the
    // list each time initializeView runs.
    private val productsAdapter = DiffAdapter.create {
        register<Purchasable.Product, ProductViewHolder>(
            R.layout.item_featured_product
        ) { view ->
                ProductViewHolder(
                    root = view,
                    onSubscribeClick = { product -> data.resolvePaymentAction(product, null, false) },
                    onItemClick = { product ->
                        findNavController()
                            .navigate(
                                R.id.destinationProductDetailsFragment,
                                ProductDetailsFragmentArgs(productId = product.identity.id)
                                    .toBundle()
                            )
                    }
                )
            }
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        // The back handler and app bar are set only for the standalone screen; a navigation page
        // leaves both untouched.
        if (!args.isNavigationPage) {
            binding.toolbar.setNavigationOnClickListener {
                goBack()
            }
            binding.appBar.isVisible = true
        }

        binding.list.apply {
            // Updated rows rebind without the default change animation when new product lists are
            // diffed in.
            disableDefaultChangeAnimation()
            layoutManager = LinearLayoutManager(context)
            adapter = productsAdapter
            attachBottomContentPadding()
        }

        // Adds end spacing of default_item_padding pixels to the list items.
        LinearEndSpaceDecoration.setTo(
            binding.list,
            binding.list.context.resources.getDimensionPixelSize(R.dimen.default_item_padding),
            emptySet()
        )

        binding.composeAlertDialog.setContent {
            MdcTheme {
                CustomDialog(
                    state = dialogState.value
                ) { }
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Each dialog state emitted by the subscribe flows replaces dialogState, which drives the
        // Compose dialog.
        collectSubscribeFlows({ dialogState.value = it })
        // The page-state view follows stateHandler, and its action button sends the user to
        // sign-in.
        binding.pageStateView.bindToLifecycle(
            viewLifecycleOwner,
            data.stateHandler,
            actionEvent = { findNavController().navigate(R.id.actionSignIn) }
        )
        val contentFlow: Flow<ProductsScreenState> = data.stateHandler.contentFlow
        viewScope.launch {
            // Collection runs only while the lifecycle is at least RESUMED and restarts on resume.
            // collectLatest drops an unfinished showItems call when a newer state arrives.
            contentFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { productsState ->
                    productsAdapter.showItems(productsState.products)
                }
        }
    }
}
