/*
 * Binds one TV guide row: the channel logo picked for the current light or dark theme, a favourite
 * badge, and the channel's programme events, handed to TvGuideChannelHolder together with its
 * loading, unavailable and events-list views. That holder is built once per view holder and reused
 * across binds; bind only refreshes badge and logo and passes the new row on.
 */
package com.talnemex.smartphone.screens.epg

import android.view.View

import androidx.core.view.isVisible

import com.talnemex.common.content.channels.ShortChannelItem
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.libcommonutils.context.isLightTheme
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemTvGuideChannelBinding
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.smartphone.TvGuideChannelHolder

class TvGuideChannelViewHolder(
    itemView: View,
    onChannelClick: (ShortChannelItem) -> Unit,
    onEventClick: (ProgramEventItem) -> Unit,
    onEventSelected: (ProgramEventItem?) -> Unit
) : ViewBindingViewHolder<ItemTvGuideChannelBinding, TvGuideChannel<ShortChannelItem, ProgramEventItem>>(
    ItemTvGuideChannelBinding.bind(itemView)
) {

    private val favoriteLabel = binding.favoriteLabel
    private val favoriteLabelBackground = binding.favoriteLabelBackground
    private val logo = binding.logo
    private val logoLayout = binding.logoLayout
    /**
     * Event cell width read from dimension resources and passed on to the holder.
     */
    private val eventItemWidth = resources.getDimensionPixelSize(R.dimen.tv_grid_event_width)

    private val holder = TvGuideChannelHolder<ShortChannelItem, ProgramEventItem>(
        binding.loading,
        binding.unavailable,
        binding.eventsList,
        onEventSelected,
        eventItemWidth,
        { builder ->
            builder.register(
                ProgramEventItem::class.java,
                R.layout.item_tv_guide_event,
                builder.defaultMaxRecycledViewCount,
                false,
                { view: View -> TvGuideEventViewHolder(view, onEventClick) },
                null
            )
        }
    )

    init {
        // Set once and reads the bound item at click time; when no item is bound, the safe call
        // skips the callback.
        logoLayout.setOnClickListener {
            item?.channel
                ?.let { onChannelClick(it) }
        }
    }

    override fun bind(item: TvGuideChannel<ShortChannelItem, ProgramEventItem>) {
        // Badge and its background are toggled together from the channel's favourite flag.
        favoriteLabelBackground.isVisible = item.channel.favorite
        favoriteLabel.isVisible = item.channel.favorite
        logo.setImageSource(item.channel.logo.getImage(context.isLightTheme))

        holder.show(item)
    }

}
