/*
 * Shows the download settings screen as one list: a row for each storage in the view model's
 * state, followed by a single footer row. The view model's state flow is collected while the
 * lifecycle is at least STARTED, and each non-null state is rendered and cached in lastState. The
 * footer's callbacks open bottom sheets for choosing quality or preferred storage, which are built
 * from that cached state. Choices made in a sheet go back to the view model, whose next emitted
 * state redraws the list.
 */
package com.talnemex.smartphone.screens.downloads.settings

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.databinding.ItemBottomBarActionsBinding
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.dialog.bottombar.ActionsBottomBarHolder
import com.talnemex.common.dialog.bottombar.ActionsBottomBarState
import com.talnemex.common.features.downloads.DownloadQuality
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.children
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentDownloadSettingsBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * The view model factory opens a subscope of the root Toothpick scope keyed by the view model
 * class, and the view model gets that scope.
 */
class DownloadSettingsFragment :
    MvvmDiFragment<FragmentDownloadSettingsBinding, DownloadSettingsViewModel>(
        createViewBinding = FragmentDownloadSettingsBinding::inflate,
        dataClass = DownloadSettingsViewModel::class,
        {
            DownloadSettingsViewModel(
                KTP.openRootScope().openSubScope(DownloadSettingsViewModel::class.java)
            )
        },
    ) {

    override val useStatusBarPadding = true

    override val toolbar: Toolbar?
        get() = binding.toolbarNoAppActionBar

    // Each item class maps to its own layout and holder, so the list mixes storage rows with the
    // footer.
    private val adapter = DiffAdapter.create {
        register(
            type = StorageInfoWrapper::class.java,
            layoutRes = R.layout.item_downloads_settings_storage_info,
            onCreate = {
                StorageInfoViewHolder(it)
            },
        )
        register(
            type = DownloadsSettingsFooter::class.java,
            layoutRes = R.layout.item_downloads_settings_footer,
            onCreate = {
                DownloadsSettingsFooterViewHolder(
                    itemView = it,
                    onQualitySelectionClick = { showQualitySelection() },
                    selectWiFiOnly = { data.selectWiFiOnly(it) },
                    onStorageSelectionClicked = { showStorageSelection() },
                )
            },
        )
    }

    // Stays null until the first state arrives, so sheet clicks before then do nothing.
    private var lastState: DownloadSettingsState? = null

    // Set in initializeView, so either sheet can only be shown after that.
    private lateinit var dialogHolder: ScreenDialogsHolder

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        dialogHolder = ScreenDialogsHolder(requireActivity(), this)
        binding.list.adapter = adapter
        // Rows that change with each new state are rebound without the default change animation.
        binding.list.disableDefaultChangeAnimation()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        viewScope.launch {
            // collectLatest drops rendering of an older state once a newer one is emitted, and
            // null states are skipped.
            data.lastState.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).collectLatest {
                if (it != null) {
                    renderState(it)
                }
            }
        }
    }

    private fun renderState(state: DownloadSettingsState) {
        lastState = state

        // For example, two storages give three items: both storage rows in state order, then the
        // footer.
        adapter.showItems(state.storages.map { StorageInfoWrapper(it) } + DownloadsSettingsFooter.from(state))
    }

    private fun showQualitySelection() {
        // Needs both a cached state and a quality in it, and offers one action for each
        // DownloadQuality value.
        lastState?.quality?.let { quality ->
            dialogHolder.showOrUpdateBottomSheet(
                state = ActionsBottomBarState(
                    DownloadQuality.values().map {
                        ActionsBottomBarState.Action(
                            iconRes = R.drawable.ic_check.takeIf { _ -> it == quality },
                            text = resources.getString(it.titleRes),
                            onClick = { data.selectQuality(it) }
                        )
                    }
                ),
                layoutRes = R.layout.item_bottom_bar_actions,
                stateClass = ActionsBottomBarState::class,
                false,
                null,
                false,
                createHolder = {
                    val viewBinding = ItemBottomBarActionsBinding.bind((it as ViewGroup).children.first())
                    ActionsBottomBarHolder(viewBinding) { dialogHolder.hide() }
                }
            )
        }
    }

    private fun showStorageSelection() {
        lastState?.let {
            dialogHolder.showOrUpdateBottomSheet(
                state = ActionsBottomBarState(
                    it.storages.map { info ->
                        ActionsBottomBarState.Action(
                            iconRes = R.drawable.ic_check.takeIf { _ -> info.type == it.preferredStorage },
                            text = resources.getString(info.type.getTitleRes()),
                            onClick = { data.selectPreferredStorage(info) }
                        )
                    }
                ),
                layoutRes = R.layout.item_bottom_bar_actions,
                stateClass = ActionsBottomBarState::class,
                false,
                null,
                false,
                createHolder = {
                    val viewBinding = ItemBottomBarActionsBinding.bind((it as ViewGroup).children.first())
                    ActionsBottomBarHolder(viewBinding) { dialogHolder.hide() }
                }
            )
        }
    }

}
