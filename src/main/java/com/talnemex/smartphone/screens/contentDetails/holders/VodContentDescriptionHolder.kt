/*
 * Shows a VOD description as either a short or a full text, with a list of detail rows that
 * appears only when expanded. Non-collapsible holders start expanded and have no click listener,
 * so they always show the full text and details. Collapsible ones start collapsed, and clicking
 * the description toggles the state. update writes the same string into both text views, sends the
 * detail items from info to the adapter, then reapplies visibility.
 */
package com.talnemex.smartphone.screens.contentDetails.holders

import androidx.core.view.isVisible
import com.talnemex.common.content.base.BaseVodInfo
import com.talnemex.common.content.contentDetails.InfoDetailItem
import com.talnemex.common.content.contentDetails.getDetailsList
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemVodContentDescriptionBinding
import com.talnemex.smartphone.databinding.ItemVodDetailBinding
import com.talnemex.smartphone.util.details.DetailsUtils

class VodContentDescriptionHolder(
    binding: ItemVodContentDescriptionBinding,
    private val isCollapsible: Boolean
) {
    private val desc = binding.description
    private val fullDescription = binding.fullDescription
    private val shortDescription = binding.shortDescription
    private val detailsRecyclerView = binding.detailsRecyclerView
    private var expanded = !isCollapsible

    /**
     * Registers InfoDetailItem rows inflated from item_vod_detail and bound by
     * VodDetailViewHolder.
     */
    private val infoDetailItemAdapter = DiffAdapter.create {
        register(
            InfoDetailItem::class.java,
            R.layout.item_vod_detail,
            defaultMaxRecycledViewCount,
            true,
            { VodDetailViewHolder(ItemVodDetailBinding.bind(it)) },
            null
        )
    }

    init {
        if (isCollapsible) {
            desc.setOnClickListener {
                expanded = !expanded
                updateState()
            }
        }
        detailsRecyclerView.apply {
            // Nested scrolling is off, so the detail list scrolls with its parent rather than on
            // its own.
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
            layoutManager = DetailsUtils.verticalLayoutManager(context)
            disableDefaultChangeAnimation()
            adapter = infoDetailItemAdapter
        }
    }

    fun update(string: String, info: BaseVodInfo?) {
        fullDescription.text = string
        shortDescription.text = string
        // A null info leaves the previously shown detail items in the adapter.
        info?.apply {
            infoDetailItemAdapter.showItems(getDetailsList())
        }
        // init never calls updateState, so visibility before the first update comes from the
        // layout.
        updateState()
    }

    private fun updateState() {
        fullDescription.isVisible = expanded
        detailsRecyclerView.isVisible = expanded
        shortDescription.isVisible = !expanded
    }
}
