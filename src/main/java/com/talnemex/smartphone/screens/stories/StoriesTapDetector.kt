/*
 * Handles presses on a story item. Each press is timed from the value pauseProgress returns. A
 * quick release steps back one item and clears its progress, while a longer hold restarts timing
 * at release. Presses are ignored while startTime is zero.
 */
package com.talnemex.smartphone.screens.stories

import android.os.SystemClock
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.jvm.internal.Ref

internal suspend fun PointerInputScope.detectStoryTaps(
    elapsedTime: Ref.ObjectRef<MutableFloatState>,
    startTime: MutableLongState,
    indexOfItem: MutableIntState
) {
    detectTapGestures(
        onPress = {
            if (startTime.longValue == 0L) {
                // A zero startTime means timing is not running, so the press does nothing. Going
                // back sets it to zero, so later presses stay ignored until it is set again.
                return@detectTapGestures
            }
            val downtime = pauseProgress(elapsedTime, startTime)
            awaitRelease()

            val tapDuration = SystemClock.elapsedRealtime() - downtime

            // A short press goes back to the previous item; a long press only pauses and then resumes
            if (tapDuration < 500L && indexOfItem.intValue > 0) {
                // Example: a 300 ms press on item 2 clears progress, zeroes startTime and selects
                // item 1. On item 0 the same press falls to the else branch and only resumes.
                elapsedTime.element.value = 0f
                startTime.longValue = 0L
                indexOfItem.intValue = indexOfItem.intValue - 1
            } else {
                startTime.longValue = SystemClock.elapsedRealtime()
            }
        }
    )
}
