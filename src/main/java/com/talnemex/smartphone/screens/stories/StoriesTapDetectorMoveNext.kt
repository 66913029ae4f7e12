/*
 * Handles presses that advance the story while startTime is nonzero. A release within 500 ms of
 * the time pauseProgress returns calls moveToNext. A longer hold restarts startTime at release.
 */
package com.talnemex.smartphone.screens.stories

import android.os.SystemClock
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.jvm.internal.Ref

internal suspend fun PointerInputScope.detectStoryTapsMoveNext(
    moveToNext: () -> Unit,
    startTime: MutableLongState,
    elapsedTime: Ref.ObjectRef<MutableFloatState>,
) {
    detectTapGestures(
        onPress = {
            if (startTime.longValue == 0L) return@detectTapGestures
            val downtime = pauseProgress(elapsedTime, startTime)
            awaitRelease()
            // A short press moves on; a long press only pauses and then resumes
            if (SystemClock.elapsedRealtime() - downtime < 500L) {
                // Unlike the back detector, this branch does not reset progress or startTime
                // itself.
                moveToNext()
            } else {
                startTime.longValue = SystemClock.elapsedRealtime()
            }
        },
    )
}
