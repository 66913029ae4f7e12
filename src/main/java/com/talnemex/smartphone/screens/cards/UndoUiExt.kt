/*
 * Shows an undo snackbar for each transaction that the handler announces, and turns how that
 * snackbar closes into a commit or a cancel of the task. collectEvents reads the handler's event
 * flow while the fragment is resumed. For each event it builds a snackbar on the host fragment's
 * view, with text from getText, and wires the snackbar back to commitTask and cancelTask. The last
 * snackbar shown is kept so that a pause can dismiss it.
 */
package com.talnemex.smartphone.screens.cards

import android.content.res.Resources
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.talnemex.common.features.deletion.DeleteInfo
import com.talnemex.common.features.undo.TransactionEvent
import com.talnemex.common.features.undo.TransactionInfo
import com.talnemex.common.features.undo.UndoHandler
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R

fun UndoHandler.collectEvents(
    fragment: Fragment,
    isNavigationPage: Boolean,
    offsetFromBottomPx: Float = 0f
) {
    var undoSnackbar: Snackbar? = null
    fragment.lifecycle.addObserver(
        object : DefaultLifecycleObserver {
            // Dismissing here is reported as DISMISS_EVENT_MANUAL, so a pending task is committed
            // when the fragment pauses instead of staying open.
            override fun onPause(owner: LifecycleOwner) {
                undoSnackbar?.dismiss()
            }
        }
    )
    // On a navigation page the snackbar attaches to the parent fragment's view rather than this
    // fragment's own.
    val snackbarHostFragment =
        if (isNavigationPage) fragment.requireParentFragment() else fragment
    fragment.lifecycleScope.launchWhenResumed {
        event.collect { event ->
            if (event is TransactionEvent.Created<*>) {
                val createdEvent = event
                // If the host fragment has no view, the event is skipped, and neither commitTask
                // nor cancelTask runs for it.
                snackbarHostFragment.view?.let { snackBarHostView ->
                    Snackbar.make(
                        snackBarHostView,
                        createdEvent.info.getText(fragment.resources),
                        Snackbar.LENGTH_LONG
                    )
                        .also { snackbar ->
                            if (snackbar != null) {
                                undoSnackbar = snackbar

                                val view = snackbar.view
                                // With window fitting and the insets listener turned off, the
                                // snackbar does not shift itself by system insets. Only the offset
                                // then sets its height: offsetFromBottomPx 56 lifts it 56 px.
                                view.fitsSystemWindows = false
                                view.setOnApplyWindowInsetsListener(null)
                                view.translationY = -offsetFromBottomPx
                            }
                        }
                        ?.apply {
                            addCallback(
                                object : Snackbar.Callback() {
                                    // The task is committed unless the snackbar was closed by its action or replaced.
                                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                                        when (event) {
                                            DISMISS_EVENT_SWIPE,
                                            DISMISS_EVENT_TIMEOUT,
                                            DISMISS_EVENT_MANUAL,
                                                -> {
                                                this@collectEvents.commitTask()
                                            }
                                        }
                                    }
                                },
                            )
                            // Tapping the action dismisses with DISMISS_EVENT_ACTION, which the
                            // callback ignores, so only cancelTask runs.
                            setAction(fragment.string(R.string.cancel)) { this@collectEvents.cancelTask() }
                            show()
                        }
                }
            }
        }
    }
}

private fun TransactionInfo.getText(resources: Resources) = when (this) {
    is DeleteInfo -> {
        // The deleted count fills the format argument of the string resource.
        resources.getString(R.string.n_items_removed, deletedItemsAmount)
    }
    else -> ""
}
