/*
 * Tears down a player lifecycle effect: disposal logs if loggers are active, unregisters the
 * observer from the activity lifecycle, then reports playback as impossible.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

private class OnPlayerLifecycleDispose(
    private val activity: MainActivity,
    private val observer: LifecycleEventObserver,
    private val onAbilityToPlayChanged: (Boolean) -> Unit
) : DisposableEffectResult {
    override fun dispose() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "DoOnPlayerLifecycle dispose")
        }
        activity.lifecycle.removeObserver(observer)
        // Called after removal, so the observer cannot report true afterwards.
        onAbilityToPlayChanged(false)
    }
}
