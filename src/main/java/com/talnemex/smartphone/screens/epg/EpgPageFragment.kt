/*
 * Builds a TV program guide page: a row of day headers spanning the configured days before and
 * after today, a channel grid filled by a diffing adapter, and a filters button that opens a
 * dialog of option groups. initializeView builds the day headers, adapter and TvGuideHolder, and
 * sends scroll, click and timeline events to the view model. onViewLifecycleCreated collects the
 * view model's content flow and hands each state to that holder. The holder is lateinit, so
 * initializeView must assign it before the first content emission is collected. Filter state is
 * read from the view model at each use, both for the dialog and for the selection badge.
 */
package com.talnemex.smartphone.screens.epg

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.navArgs
import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.common.content.channels.ShortChannelItem
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.filters.items.CollectionFilter
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.features.filters.viewmodel.FilterableViewModel
import com.talnemex.common.helpers.time.UiDateHelper
import com.talnemex.common.ui.pagestate.PageStateView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.addVisibleItemsPositionsListener
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentTvGuidePageBinding
import com.talnemex.smartphone.databinding.ItemTvGuideTimelineDayBinding
import com.talnemex.smartphone.features.filters.dialog.FiltersDialogFragment
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.channelDetails.ChannelDetailsFragmentArgs
import com.talnemex.smartphone.screens.programDetails.ProgramDetailsFragmentArgs
import com.talnemex.smartphone.util.view.setupForFiltersInFragment
import com.talnemex.smartphone.util.view.showDialog
import com.talnemex.tv.guide.core.TvGuideUtils
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.smartphone.TvGuideHolder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP
import java.util.Date

class EpgPageFragment :
    MvvmDiFragment<FragmentTvGuidePageBinding, EpgPageViewModel>(
        FragmentTvGuidePageBinding::inflate,
        EpgPageViewModel::class,
        { bundle ->
            val pageId = EpgPageFragmentArgs.fromBundle(bundle).pageId
            /**
             * The view model gets its own Toothpick subscope, opened under the root scope and
             * keyed by the view model class.
             */
            val scope = KTP.openRootScope()
                .openSubScope(EpgPageViewModel::class.java)
            EpgPageViewModel(
                pageId,
                scope
            )
        }
    ), FiltersDialogFragment.FilterDialogParent {

    // When isNavigationPage is true, the toolbar, the status bar padding and the timeline top
    // border are all hidden.
    val args by navArgs<EpgPageFragmentArgs>()

    override val fragment: Fragment
        get() = this

    override val showToolbar: Boolean
        get() = !args.isNavigationPage

    override val filterableVM: FilterableViewModel
        get() = data

    override val useStatusBarPadding: Boolean
        get() = !args.isNavigationPage

    private lateinit var holder: TvGuideHolder<ShortChannelItem, ProgramEventItem>

    override val isFiltersShown = mutableStateOf(true)

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        val baseConfig = data.globalConfig.baseConfig
        // Inside this block, first is the number of days backward and second the number of days
        // forward.
        with(baseConfig.epgPageDaysBackward to baseConfig.epgPageDaysForward) {
            val currentTime = UseCaseSet.ntp.currentTimeMillis
            // Builds one timestamp per offset from -first to second inclusive, in offset order.
            // For example, 2 days backward and 3 forward give offsets -2..3 and six entries. An
            // empty range makes first() throw, so -first must not exceed second.
            val minTime = (-first..second).map { TvGuideUtils.getDayStartTime(it, currentTime) }
            val epgMinTime = minTime.first()
            // one day in milliseconds
            val epgMaxTime = minTime.last() + 86_400_000L
            binding.timelineLayout.run {
                // A day header is inflated and attached for each timestamp, in the same order as
                // minTime, so the headers line up with the timeline bounds.
                minTime.forEach {
                    val date = Date(it)
                    ItemTvGuideTimelineDayBinding.inflate(layoutInflater, binding.timelineLayout, true).run {
                        dayOfMonth.text = UiDateHelper.getDayOfMonth(date)
                        dayOfWeek.text = UiDateHelper.getDayOfWeek(date)
                    }
                }
            }
            binding.grid.run {
                // Visible-position changes in the channel grid are forwarded to the view model.
                addVisibleItemsPositionsListener { first, last ->
                    data.onScrollChannels(first, first + last)
                }
                addOnEndReachedListener {
                    // Reaching the end of the grid asks the view model to handle loading further
                    // channels.
                    data.handleScrollNearToEnd()
                }
            }
            val timelineScroll = binding.timelineScroll
            val timelineTopBorder = binding.timelineTopBorder
            timelineTopBorder.visibility = if (args.isNavigationPage) View.GONE else View.VISIBLE
            val liveBtn = binding.liveButton
            val currentTimeLabel = binding.currentTimeLabel
            // Two item types are registered: a loading stub and a channel row that carries its
            // program events.
            val adapter = DiffAdapter.create {
                register<LoadingItem>(R.layout.item_loading) {
                    StubViewHolder(it)
                }
                register<TvGuideChannel<ShortChannelItem, ProgramEventItem>>(
                    R.layout.item_tv_guide_channel
                ) {
                    TvGuideChannelViewHolder(
                        itemView = it,
                        onChannelClick = { e ->
                            router.mainNavController.navigate(
                                R.id.destinationChannelDetails,
                                ChannelDetailsFragmentArgs(e.id).toBundle()
                            )
                        },
                        onEventClick = { e ->
                            router.mainNavController.navigate(
                                R.id.destinationProgramDetailsFragment,
                                ProgramDetailsFragmentArgs(e.id, e.channelId).toBundle()
                            )
                            if (e.type != EventType.CURRENT) {
                                // Opening details for any event that is not the current one
                                // suppresses the next automatic scroll once.
                                data.disableAutoScrollOnce()
                            }
                        },
                        onEventSelected = { e ->
                            e?.let { data.onChannelScrollToEvent(it) }
                        }
                    )
                }
            }

            // The width per day is the timeline day width plus one divider, so the holder's day
            // slots match the inflated headers with their separators.
            val dayWidth = resources.run {
                getDimensionPixelSize(R.dimen.tv_grid_timeline_day_width) + getDimensionPixelSize(R.dimen.list_divider_size)
            }
            // The current time for the timeline and the live button comes from the NTP clock, the
            // same source used to compute the day range.
            holder = TvGuideHolder(
                list = binding.grid,
                timelineScroll = timelineScroll,
                currentTimeLabel = currentTimeLabel,
                liveButton = liveBtn,
                adapter = adapter,
                getCurrentTimeMs = { UseCaseSet.ntp.currentTimeMillis },
                loadingItem = LoadingItem,
                timelineDayWidth = dayWidth,
                onChannelsScrollIdleStateChanged = {
                    data.onScrollChannelsIdleStateChanged(it)
                },
                onTimelineScrollIdleStateChanged = {},
                onTimelineScrollTo = { time, smooth ->
                    data.onTimelineScrollTo(time, smooth)
                },
                timelineStartTimestamp = epgMinTime,
                timelineEndTimestamp = epgMaxTime
            )
            binding.filtersButton.setOnClickListener {
                val filters = data.filters.value
                // The dialog is considered only when the filters report group filters.
                if (filters?.hasGroupFilters() == true) {
                    // Options groups with the ids genres, countries or languages get localized
                    // names. Every other group gets an empty name and is then dropped. If no named
                    // group remains, no dialog is shown.
                    filters.filters.filterIsInstance<CollectionFilter.OptionsGroup>().takeIf { it.isNotEmpty() }
                        ?.map { group ->
                            when (group.id) {
                                "genres" -> group.copy(name = getString(R.string.genres))
                                "countries" -> group.copy(name = getString(R.string.countries))
                                "languages" -> group.copy(name = getString(R.string.languages))
                                else -> group.copy(name = "")
                            }
                        }?.filter { group ->
                            group.name.length > 0
                        }?.takeIf { it.isNotEmpty() }
                        ?.let { groups ->
                            showDialog(
                                FiltersDialogFragment.newInstance(CollectionFiltersItem(filters = groups)),
                                "filters_tag"
                            )
                        }
                }
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // The page state view follows the view lifecycle and reflects the view model's state
        // handler.
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)
        viewScope.launch {
            // Content is collected only while the lifecycle is at least RESUMED. collectLatest
            // cancels the handling of an older state when a newer one arrives.
            data.stateHandler.contentFlow.flowWithLifecycle(
                lifecycle = lifecycle,
                minActiveState = Lifecycle.State.RESUMED
            ).collectLatest {
                holder.showState(it)
                // Counts the selected options summed across all options groups. The result is null
                // when no filters are loaded.
                val filter = data.filters.value?.let {
                    it.filters.filterIsInstance<CollectionFilter.OptionsGroup>()
                        .sumOf { (it.selectedOptions.size) }
                }
                val counter = binding.fabCounter
                // The filters button is restyled on every content state, using the current filters
                // and the navigation-page flag.
                binding.filtersButton.setupForFiltersInFragment(context, args.isNavigationPage, data.filters.value)
                // The badge is visible only when the count is greater than zero.
                counter.visibility = if (filter?.takeIf { it > 0 } != null) View.VISIBLE else View.GONE
                binding.fabCounter.text = filter.toString()
            }
        }
    }
}
