package com.talnemex.smartphone.util

import android.app.Activity
import android.os.Build
import com.talnemex.smartphone.screens.main.MainActivity

/**
 * Executes [block] and restores the appearance flags of the insets controller afterwards,
 * like isAppearanceLightNavigationBars and isAppearanceLightStatusBars.
 * Does nothing if the activity is not a [MainActivity].
 */
fun Activity.runAndKeepAppearanceFlags(block: () -> Unit) {
    // If this is not a MainActivity, the block is not run at all.
    val activity = (this as? MainActivity) ?: return
    val insetsController = activity.insetsController
    val isAppearanceLightNavigationBars = insetsController.isAppearanceLightNavigationBars
    val isAppearanceLightStatusBars = insetsController.isAppearanceLightStatusBars
    val systemBarsBehavior = insetsController.systemBarsBehavior

    // The flags are captured before the block runs, so any change the block makes to them is
    // undone afterwards.
    block()

    insetsController.isAppearanceLightNavigationBars = isAppearanceLightNavigationBars
    insetsController.isAppearanceLightStatusBars = isAppearanceLightStatusBars

    // The behavior is read on every version but written back only on API 30 and newer.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        insetsController.systemBarsBehavior = systemBarsBehavior
    }
}
