/*
 * Handles each picture-in-picture request from a flow by passing the activity, the helper and the
 * overlay permission launcher to enterToPipAfterPermission.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.talnemex.smartphone.features.player.pip.PipHelper
import com.talnemex.smartphone.screens.main.MainActivity

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerUiViewPipCollector(
    private val pipHelper: PipHelper?,
    private val activity: MainActivity,
    private val requestOverlayPermission: ManagedActivityResultLauncher<Intent, ActivityResult>
) : FlowCollector<Unit> {
    override suspend fun emit(it: Unit) {
        // With no PiP helper the request is dropped. Inside the lambda, it refers to the helper,
        // not the emitted value.
        pipHelper?.let { enterToPipAfterPermission(activity, it, requestOverlayPermission) }
    }
}
