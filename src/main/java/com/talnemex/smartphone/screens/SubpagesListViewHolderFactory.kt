/*
 * Builds the view holder for a subpages list block. It binds the navigation block layout and gives
 * the holder a nested horizontal cards adapter built with this factory's router and extra
 * registrations.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.features.blocks.SubpagesList
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.databinding.ItemNavigationBlockBinding
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.smartphone.screens.navigation.NavigationViewHolder

internal class SubpagesListViewHolderFactory(
    private val router: Router,
    private val alsoRegisterToHorizontalAdapter: DiffAdapterFactory.Builder<Unit>.() -> Unit
) : (Unit, View) -> TypedViewHolder<SubpagesList> {

    /**
     * The register argument is not read. The view must match ItemNavigationBlockBinding, or bind
     * throws.
     */
    override fun invoke(register: Unit, it: View): TypedViewHolder<SubpagesList> {
        val binding = ItemNavigationBlockBinding.bind(it)
        // A new adapter is created per holder, so rows never share a nested list.
        // alsoRegisterToHorizontalAdapter is passed through unchanged.
        val adapter = createHorizontalCardsAdapter(
            router = router,
            alsoRegister = alsoRegisterToHorizontalAdapter
        )
        // Unlike the card-collection row, no more-click callback is given here.
        return NavigationViewHolder(binding = binding, adapter = adapter)
    }
}
