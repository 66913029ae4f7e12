/*
 * Turns lifecycle events into a can-play flag, keeping the last reported value in a shared
 * Ref.BooleanRef so the callback fires only on changes.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlin.jvm.internal.Ref

private class PlayerLifecycleObserver(
    private val canPlay: Ref.BooleanRef,
    private val onAbilityToPlayChanged: (Boolean) -> Unit
) :
    LifecycleEventObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        // From API 24 (N) playing is allowed once STARTED; earlier versions require RESUMED.
        val canPlayNow =
            event.targetState.isAtLeast(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Lifecycle.State.STARTED else Lifecycle.State.RESUMED)
        if (canPlayNow != canPlay.element) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "DoOnPlayerLifecycle onAbilityToPlayChanged to $canPlayNow")
            }
            onAbilityToPlayChanged(canPlayNow)
            // Updated after the callback, which therefore still sees the old stored value.
            canPlay.element = canPlayNow
        }
    }
}
