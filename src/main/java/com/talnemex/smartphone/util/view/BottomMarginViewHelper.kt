/*
 * Keeps a view's bottom spacing in step with the main activity's system UI state. The RecyclerView
 * extension adds the reported inset to its starting bottom padding, and the View extension works
 * out that inset from two state flows. It reports once at once, and again on each flow change.
 * Collection starts on window attach, runs only while the activity is resumed, and stops on
 * detach.
 */
package com.talnemex.smartphone.util.view

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

fun RecyclerView.attachBottomContentPadding() {
    clipToPadding = false
    // Captured once, so each update replaces the last inset rather than stacking: base 16 plus
    // inset 48 gives 64, and a later inset of 0 gives 16.
    val paddingBottom = paddingBottom
    attachBottomContentPadding {
        setSomePaddings(bottom = paddingBottom + it)
    }
}

/**
 * Reports the bottom inset for this view: the navigation bar height while the bottom bar is hidden, otherwise 0.
 */
internal fun View.attachBottomContentPadding(onNewMargin: (Int) -> Unit) {
    val systemUiHandler = getContextAsActivity()?.systemUiHandler
    var navigationHeightJob: Job? = null
    // Seeded from current flow values; without a MainActivity these fall back to 0 and false.
    var navigationBarHeightPx = systemUiHandler?.navigationBarHeightPx?.value ?: 0
    var isBottomBarShown = systemUiHandler?.isBottomBarShownFlow?.value ?: false

    val onUpdate = {
        onNewMargin(if (isBottomBarShown) 0 else navigationBarHeightPx)
    }
    onUpdate()
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // Stops a repeated attach from launching duplicate collectors while a job is still
            // running.
            if (navigationHeightJob?.isActive == true) return

            navigationHeightJob = getContextAsActivity()
                ?.lifecycleScope
                ?.launchWhenResumed {
                    // Separate children let each flow be collected on its own, while each update
                    // combines the latest of both values.
                    launch {
                        getContextAsActivity()
                            ?.systemUiHandler
                            ?.navigationBarHeightPx
                            ?.collectLatest {
                                navigationBarHeightPx = it
                                onUpdate()
                            }
                    }

                    launch {
                        getContextAsActivity()
                            ?.systemUiHandler
                            ?.isBottomBarShownFlow
                            ?.collectLatest {
                                isBottomBarShown = it
                                onUpdate()
                            }
                    }
                }
        }

        override fun onViewDetachedFromWindow(v: View) {
            // Cancelling the parent job cancels both child collectors.
            navigationHeightJob?.takeIf { it.isActive }?.cancel()
            navigationHeightJob = null
        }
    })
}

/**
 * Falls back to LastStartedActivityLink when the view's context is not a MainActivity.
 */
private fun View.getContextAsActivity(): MainActivity? =
    context as? MainActivity ?: LastStartedActivityLink.activity as? MainActivity
