/*
 * Renders a DownloadsSettingsFooter row and passes user taps to callbacks supplied by its creator.
 * The listeners are set once in init. bind refreshes the labels, the switch state and the storage
 * row's visibility for each new item. The switch listener forwards only a value that differs from
 * the bound item's wifiOnly, and it does nothing while no item is bound.
 */
package com.talnemex.smartphone.screens.downloads.settings

import android.view.View
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.databinding.ItemDownloadsSettingsFooterBinding

class DownloadsSettingsFooterViewHolder(
    itemView: View,
    onQualitySelectionClick: () -> Unit,
    selectWiFiOnly: (Boolean) -> Unit,
    onStorageSelectionClicked: () -> Unit
) : ViewBindingViewHolder<ItemDownloadsSettingsFooterBinding, DownloadsSettingsFooter>(
    ItemDownloadsSettingsFooterBinding.bind(itemView)
) {
    private val downloadQualityContainer = binding.downloadQualityContainer
    private val downloadQualityLabel = binding.downloadQualityLabel
    private val wifiOnlyLabelDisabled = binding.wifiOnlyLabelDisabled
    private val wifiOnlyLabelEnabled = binding.wifiOnlyLabelEnabled
    private val wifiOnlySwitch = binding.wifiOnlySwitch
    private val selectedStorageContainer = binding.downloadSelectedStorageContainer
    private val selectedStorageLabel = binding.downloadSelectedStorageLabel

    init {
        downloadQualityContainer.setOnClickListener { onQualitySelectionClick() }
        // Setting isChecked from bind also fires this listener. The comparison with the item
        // filters out calls whose value already matches the item's wifiOnly.
        wifiOnlySwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
            item?.let { if (isChecked != it.wifiOnly) selectWiFiOnly(isChecked) }
        }
        selectedStorageContainer.setOnClickListener { onStorageSelectionClicked() }
    }

    override fun bind(item: DownloadsSettingsFooter) {
        wifiOnlyLabelDisabled.setVisible(!item.wifiOnly)
        wifiOnlyLabelEnabled.setVisible(item.wifiOnly)
        wifiOnlySwitch.isChecked = item.wifiOnly

        downloadQualityLabel.setText(item.quality.titleRes)

        // The storage row is hidden when the device reports one storage or none.
        selectedStorageContainer.setVisible(item.shouldShowStorageOptions)
        selectedStorageLabel.setText(item.preferredStorageType.getTitleRes())
    }
}
