/*
 * Drives a quality-picker bottom bar made of a list of checked-button options, an auto button and
 * a progress bar, all fed by QualityOptionsList state. Each onUpdate hands the qualities to a diff
 * adapter, shows and tints the auto button, and fills the progress bar by the active option's
 * place in the list.
 */
package com.talnemex.smartphone.features.player.holders

import android.content.res.Configuration
import androidx.recyclerview.widget.LinearLayoutManager
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemOptionCheckedButtonBinding
import com.talnemex.smartphone.databinding.QualityBottomBarBinding
import com.talnemex.smartphone.features.player.items.Option
import com.talnemex.smartphone.features.player.items.PlayerOptionsListState
import android.view.View

class QualityBottomBarHolder(view: View) : ScreenDialogsHolder.DialogViewHolder<PlayerOptionsListState.QualityOptionsList>() {
    private val binding = QualityBottomBarBinding.bind(view)
    private val list = binding.optionsList
    private val progress = binding.progress
    private val autoButton = binding.autoButton
    private val adapter = DiffAdapter.create {
        register<Option.WithCheckedButton>(R.layout.item_option_checked_button) { view ->
            OptionWithCheckedButtonViewHolder(ItemOptionCheckedButtonBinding.bind(view)) {}
        }
    }
    /**
     * Orientation is read once, when the holder is built.
     */
    private val isLandscape = list.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    init {
        // In portrait the list is drawn bottom-up, but only if its layout manager is a
        // LinearLayoutManager; otherwise the cast gives null and nothing changes.
        if (!isLandscape) {
            (list.layoutManager as? LinearLayoutManager)?.reverseLayout = true
        }
        // State is read at click time, so a click does nothing while state or autoOption is null.
        autoButton.setOnClickListener { state?.autoOption?.onClick?.invoke() }
        list.adapter = adapter
        list.disableDefaultChangeAnimation()
    }

    override fun onUpdate(state: PlayerOptionsListState.QualityOptionsList) {
        adapter.showItems(state.qualities)
        autoButton.visibility = if (state.autoOption != null) View.VISIBLE else View.GONE
        val theme = autoButton.context.theme
        // A selected auto option uses colorPrimary, otherwise colorOnSurface; getColor falls back
        // to 0 if the attribute does not resolve.
        autoButton.setTextColor((if (state.autoOption?.isSelected == true) theme.obtainStyledAttributes(
            intArrayOf(android.R.attr.colorPrimary)
        ) else theme.obtainStyledAttributes(intArrayOf(R.attr.colorOnSurface))
                ).getColor(0, 0))
        // Integer maths, e.g. max 100, four qualities, active at index 1: 100*2/4 = 50; an active
        // option not in the list gives index -1, so 0.
        progress.progress =
            (progress.max * (state.qualities.indexOf(state.activeOption) + 1)) / state.qualities.size
    }
}
