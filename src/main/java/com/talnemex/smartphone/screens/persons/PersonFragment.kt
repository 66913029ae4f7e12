/*
 * Shows a person's page, with a view model created from the navigation argument's id in the root
 * dependency scope. Each content state from the view model's state handler is turned into a flat
 * list: the person header first, then the person card blocks with localized titles. A diff adapter
 * renders that list with two view types. The adapter is attached to the list, and the page-opened
 * analytics event sent, only on the first state after a view is created.
 */
package com.talnemex.smartphone.screens.persons

import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.ResourceType
import com.talnemex.analytics.eventPageOpened
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.actors.BlockPersonCards
import com.talnemex.common.content.actors.PersonCardsType
import com.talnemex.common.content.actors.PersonItem
import com.talnemex.common.content.actors.PersonViewModel
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ComposeViewWrapContentBinding
import com.talnemex.smartphone.databinding.FragmentPersonBinding
import com.talnemex.smartphone.databinding.ItemBlockBinding
import com.talnemex.smartphone.screens.blocks.banners.BlockViewHolder
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.cards.CardsFragmentArgs
import com.talnemex.smartphone.screens.createHorizontalCardsAdapter
import com.talnemex.smartphone.util.view.attachBottomContentPadding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class PersonFragment :
    MvvmDiFragment<FragmentPersonBinding, PersonViewModel>(
        FragmentPersonBinding::inflate,
        PersonViewModel::class,
        { bundle ->
            PersonViewModel(KTP.openRootScope(), PersonFragmentArgs.fromBundle(bundle).id)
        }
    ) {

    // Lives with the fragment rather than the view, so the same adapter is reused when the view is
    // recreated.
    private val adapter = DiffAdapter.create {
        register<PersonItem>(R.layout.compose_view_wrap_content, defaultMaxRecycledViewCount, true) {
            PersonViewHolder(ComposeViewWrapContentBinding.bind(it))
        }

        register<BlockPersonCards>(R.layout.item_cards_block) {
            // Each block view holder gets its own horizontal cards adapter, which navigates
            // through the fragment's router.
            val adapter = createHorizontalCardsAdapter(router)
            BlockViewHolder<BlockPersonCards>(
                binding = ItemBlockBinding.bind(it),
                adapter = adapter,
                onMoreClick = { block ->
                    router.mainNavController.navigate(
                        R.id.actionCardsFragment,
                        CardsFragmentArgs(
                            title = block.name,
                            type = CardsType.PersonCards(personId = data.id),
                            cardsContext = block.cardsContext,
                            contentTypes = block.type.getContentTypes().toTypedArray()
                        ).toBundle()
                    )
                }
            )
        }
    }

    override val toolbar: Toolbar
        get() = binding.toolbar

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.toolbar.setNavigationOnClickListener { goBack() }
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.attachBottomContentPadding()
        binding.list.disableDefaultChangeAnimation()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        // Bound to the view lifecycle so the loading and error display stops with the view.
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)

        viewScope.launch {
            // Collects only while the fragment is resumed, and collectLatest drops an unfinished
            // render when a newer state arrives. Only BlockPersonCards blocks are kept, and each
            // one's name is replaced by the localized title of its type.
            data.stateHandler.contentFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { state ->
                adapter.showItems(
                    listOfNotNull(
                        state.personItem,
                        *state.blocks.filterIsInstance<BlockPersonCards>()
                            .map { it.copy(name = it.type.toTitle(resources)) }.toTypedArray()
                    )
                )
                // The list has no adapter until the first state arrives, so this runs once per
                // view and reports the page opening once for it.
                if (binding.list.adapter != adapter) {
                    binding.list.adapter = adapter
                    Analytics.sendEvent(eventPageOpened(ResourceType.PERSON, state.personItem.slug))
                }
            }
        }
    }
}

/**
 * Maps each of the three card types to its string resource for block titles.
 */
private fun PersonCardsType.toTitle(resources: Resources) = when (this) {
    PersonCardsType.AudioShows -> resources.getString(R.string.audioshows_and_music)
    PersonCardsType.MoviesAndSeries -> resources.getString(R.string.movies_and_series)
    PersonCardsType.Programs -> resources.getString(R.string.tv_programms)
}
