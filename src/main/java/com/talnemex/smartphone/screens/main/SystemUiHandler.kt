/*
 * Keeps the system bars in step with window insets and the player overlay. An insets listener on
 * the root view publishes the bar heights into two state flows and resets the navigation bar
 * colour. A coroutine bound to the STARTED lifecycle combines the overlay state with the force
 * flag to choose light or non-light bar appearance. The resulting pair is deduplicated before it
 * reaches the activity's insets controller.
 */
package com.talnemex.smartphone.screens.main

import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.talnemex.common.utils.stateFlow
import com.talnemex.kotlin.extensions.view.color
import com.talnemex.kotlin.extensions.view.doOnApplyWindowInsets
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.libcommonutils.theme.getValueFromAttr
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.player.MinimizableState
import com.talnemex.smartphone.screens.player.PlayerOverlayState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import android.view.View

class SystemUiHandler(
    activity: MainActivity,
    rootView: View,
    overlayPlayerStateFlow: Flow<PlayerOverlayState>,
    val isBottomBarShownFlow: StateFlow<Boolean>
) {
    /**
     * When true, the combined flow always emits false for the light status bar appearance,
     * whatever the overlay state or theme.
     */
    val forceLightControlsOnStatusBar: MutableStateFlow<Boolean> = stateFlow(false)

    /**
     * Pixel heights from the system-bar insets; both stay 0 until the first insets dispatch.
     */
    val statusBarHeightPx: MutableStateFlow<Int> = stateFlow(0)
    val navigationBarHeightPx: MutableStateFlow<Int> = stateFlow(0)

    init {
        rootView.doOnApplyWindowInsets { _, insets, _ ->
            val basePadding = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the top padding is touched, and it is set to 0, so content sits under the
            // status bar; its height is exposed through statusBarHeightPx instead.
            rootView.setSomePaddings(
                top = 0
            )
            statusBarHeightPx.value = basePadding.top
            navigationBarHeightPx.value = basePadding.bottom

            // Runs on every insets pass, so the navigation bar colour is reapplied each time
            // insets change.
            onBottomBarVisibilityOrInsetsChanged(activity)
        }

        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Below API 23 this class never sets any bar appearance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Collection is cancelled when the activity stops and restarted from scratch at
                // each return to STARTED.
                activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    combine(
                        overlayPlayerStateFlow,
                        forceLightControlsOnStatusBar
                    ) { state, forceLightControlsOnStatusBar ->
                        val shouldDisplayLightStatusBarAppearance =
                            (state.playerContent?.contentIdentity?.isAudio()
                                ?: false) || state.minimizableState !is MinimizableState.Shown.Expanded

                        // For example, an expanded video player gives false here regardless of the
                        // theme, while audio content or a non-expanded player falls through to the
                        // force flag and the theme.
                        val isLightStatusBar = shouldDisplayLightStatusBarAppearance
                                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && !forceLightControlsOnStatusBar
                                && isLightStatusBarAppearance(activity)


                        //Light navigation bar can be displayed only for SDK_INT >= 27
                        val shouldDisplayLightNavigationBarAppearance =
                            (state.isFullOverlay && !(state.playerContent?.contentIdentity?.isAudio()
                                ?: false)).not() || (state.minimizableState as? MinimizableState.Shown)
                                ?.animationProgress?.let { it < 0.3f } != true


                        // The condition above is false only for a full overlay with non-audio
                        // content whose Shown state has animationProgress below 0.3. So progress
                        // 0.2 turns light appearance off, and 0.5 defers to the theme.
                        val isLightNavigationBar =
                            shouldDisplayLightNavigationBarAppearance && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && isLightNavigationBarAppearance(
                                activity
                            )

                        // Pairing the two booleans lets distinctUntilChanged skip a controller
                        // call unless either value changes.
                        isLightStatusBar to isLightNavigationBar
                    }.distinctUntilChanged().collectLatest { (isLightStatusBar, isLightNavigationBar) ->
                        activity.insetsController.setAppearanceLightStatusBars(isLightStatusBar)
                        activity.insetsController.setAppearanceLightNavigationBars(isLightNavigationBar)
                    }
                }
            }
        }
    }

    private fun isLightStatusBarAppearance(activity: MainActivity): Boolean {
        // Used when the theme lacks the attribute: light unless uiMode's night bits say night
        // mode.
        val defaultValue = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES
        return activity.theme.getValueFromAttr(android.R.attr.windowLightStatusBar) { it.getBoolean(0, defaultValue) }
    }

    private fun isLightNavigationBarAppearance(activity: MainActivity): Boolean {
        val defaultValue = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES
        // Same fallback as the status bar, read from windowLightNavigationBar.
        return activity.theme.getValueFromAttr(android.R.attr.windowLightNavigationBar) { it.getBoolean(0, defaultValue) }
    }


    private fun onBottomBarVisibilityOrInsetsChanged(activity: MainActivity) {
        // Below API 27 a light navigation bar cannot be shown, so the bar gets the dark_surface
        // colour. From API 27 on it is transparent and the content shows through.
        activity.window.navigationBarColor = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            activity.color(R.color.dark_surface)
        } else {
            Color.TRANSPARENT
        }
    }
}
