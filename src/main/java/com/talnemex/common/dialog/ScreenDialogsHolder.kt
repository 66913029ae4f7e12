/*
 * Tracks one current dialog for an Activity and closes it when the lifecycle owner pauses. Alerts
 * are keyed by a caller-supplied state object: an equal state that is still showing is not shown
 * again. Bottom sheets with a custom view are reused and updated in place when layout, type and
 * state class all match; otherwise a new one replaces the old. Every shown dialog gets a dismiss
 * listener that clears the tracked state and runs the caller's callback, but only if that dialog
 * is still the current one.
 */
package com.talnemex.common.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talnemex.kotlin.extensions.view.inflateAndAttach
import com.talnemex.utils.LogTv
import javax.inject.Inject
import kotlin.reflect.KClass

class ScreenDialogsHolder @Inject constructor(private val context: Activity, lifecycleOwner: LifecycleOwner) {

    /**
     * The dialog this holder treats as current, with the state it was shown for; null when nothing
     * is tracked.
     */
    private var lastState: ShownState? = null

    val currentState: Any?
        get() = lastState?.state

    init {
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // lastState is cleared here, so a dismiss listener that runs after this line fails
                // its identity check and the caller's onDismiss is not invoked for pause-driven
                // closes.
                if (event == Lifecycle.Event.ON_PAUSE) {
                    lastState?.dialog?.dismiss()
                    lastState = null
                }
            }
        })
    }

    fun hide() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(ScreenDialogsHolder::class.java.name, "hide $lastState")
        }
        // Clearing lastState has the same effect as on pause: the caller's onDismiss is skipped
        // whenever the listener runs after this.
        lastState?.dialog?.dismiss()
        lastState = null
    }

    fun showAlertByState(state: AlertDialogState) {
        // Starts as NONE and is overwritten only by a button click, so closing the alert without a
        // button reports NONE. Tapping the negative button, for example, sets NEGATIVE, and the
        // dismiss listener then calls onDismiss and onResult(NEGATIVE).
        var result = AlertDialogState.Result.NONE
        showAlertOnce(state, { state.onDismiss?.invoke(); state.onResult?.invoke(result) }) {
            setMessage(state.message)
                .setTitle(state.title)
                .apply {
                    state.positiveButtonText?.let {
                        setPositiveButton(it) { _, _ -> result = AlertDialogState.Result.POSITIVE }
                    }
                    state.negativeButtonText?.let {
                        setNegativeButton(it) { _, _ -> result = AlertDialogState.Result.NEGATIVE }
                    }
                    state.neutralButtonText?.let {
                        setNeutralButton(it) { _, _ -> result = AlertDialogState.Result.NEUTRAL }
                    }
                }
        }
    }

    fun showAlertOnce(onDismiss: (() -> Unit)? = null, create: AlertDialog.Builder.() -> Unit) {
        // A fresh state object, so the dialog is never treated as already shown
        showAlertOnce(Any(), onDismiss) { create.invoke(this) }
    }

    fun <T : Any> showAlertOnce(
        state: T,
        onDismiss: (() -> Unit)?,
        create: AlertDialog.Builder.(T) -> Unit
    ) {
        lastState?.let {
            // Uses equals, so an equal new state object, such as a data class with the same
            // fields, counts as already shown. With forceInvalidate, only the title and message
            // are refreshed; the buttons stay as first built.
            if (it is ShownState.Alert && it.dialog.isShowing && it.state == state) {
                if (state is AlertDialogState && state.forceInvalidate) {
                    it.dialog.setMessage(state.message)
                    it.dialog.setTitle(state.title)
                }
                return
            }
        }

        // Dismisses and forgets the previous dialog first, so its later dismiss listener no longer
        // matches lastState.
        hide()
        lastState = AlertDialog.Builder(context)
            .also { create(it, state) }
            .show()
            .also { dialog ->
                updateOnDismissListener(dialog, onDismiss)
            }
            .let {
                ShownState.Alert(state, it)
            }
    }

    fun <T : Any> showOrUpdateBottomSheet(
        state: T,
        layoutRes: Int,
        stateClass: KClass<T>,
        modal: Boolean,
        onDismiss: (() -> Unit)?,
        skipCollapsedState: Boolean,
        createHolder: (View) -> DialogViewHolder<T>
    ) {
        showOrUpdateCustomViewDialog(
            state,
            layoutRes,
            ShownState.CustomView.Type.BOTTOM_SHEET,
            stateClass,
            modal,
            onDismiss,
            { createFrameLayout ->
                BottomSheetDialog(context).apply {
                    setContentView(createFrameLayout(context))
                    if (skipCollapsedState) {
                        // Looks up the sheet container that BottomSheetDialog creates and opens it
                        // fully expanded; the !! throws if that view is absent.
                        BottomSheetBehavior.from(findViewById<View>(R.id.design_bottom_sheet)!!).state =
                            BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            },
            createHolder = createHolder
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> showOrUpdateCustomViewDialog(
        state: T,
        layoutRes: Int,
        type: ShownState.CustomView.Type,
        stateClass: KClass<T>,
        modal: Boolean,
        onDismiss: (() -> Unit)?,
        createDialog: (createFrameLayout: (Context) -> View) -> Dialog,
        createHolder: (View) -> DialogViewHolder<T>
    ) {
        val dialog = lastState
        // A modal request always builds a new dialog. A non-modal one reuses the showing dialog
        // only if layout, type and state class are all the same.
        if (
            !modal &&
            dialog is ShownState.CustomView<*> &&
            dialog.dialog.isShowing &&
            dialog.layoutRes == layoutRes &&
            dialog.type == type &&
            dialog.stateClass == stateClass
        ) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(
                    ScreenDialogsHolder::class.java.name,
                    "update existing dialog ${type}, $stateClass"
                )
            }
            (dialog as ShownState.CustomView<T>).copy(state = state).let {
                it.holder.update(state)
                updateOnDismissListener(it.dialog, onDismiss)
                lastState = it
            }
        } else {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(
                    ScreenDialogsHolder::class.java.name,
                    "create new dialog ${type}, ${stateClass}, ${lastState}"
                )
            }
            hide()
            var holder: DialogViewHolder<T>? = null
            // The holder is created inside the view factory that createDialog invokes, so it is
            // captured through this local var.
            createDialog { context ->
                FrameLayout(context).apply {
                    inflateAndAttach(layoutRes)
                    holder = createHolder(this)
                }
            }.apply {
                // If createDialog never invoked the factory, holder is still null and nothing is
                // shown; lastState stays null after the hide above.
                holder ?: return@apply
                holder!!.update(state)
                updateOnDismissListener(this, onDismiss)
                // The holder is filled and the listener attached before show, so the first frame
                // already shows the state.
                show()
                lastState = ShownState.CustomView(state, layoutRes, type, holder!!, this, stateClass)
            }
        }
    }

    private fun updateOnDismissListener(dialog: Dialog, onDismiss: (() -> Unit)?) {
        dialog.setOnDismissListener {
            // The identity check stops a stale dialog that is dismissed after being replaced from
            // clearing the newer one.
            if (lastState?.dialog == dialog) {
                lastState = null
                onDismiss?.invoke()
            }
        }
    }

    private sealed class ShownState {

        abstract val state: Any?
        abstract val dialog: Dialog?

        data class Alert(
            override val state: Any,
            override val dialog: AlertDialog
        ) : ShownState()

        data class CustomView<T : Any>(
            override val state: T,
            val layoutRes: Int,
            val type: Type,
            val holder: DialogViewHolder<T>,
            override val dialog: Dialog,
            val stateClass: KClass<T>
        ) : ShownState() {
            // Part of the reuse key checked when deciding whether to update a showing dialog.
            enum class Type {
                BOTTOM_SHEET,
                ALERT
            }
        }
    }

    /**
     * Stores each new state before calling onUpdate, so subclasses can read it; the state can only
     * be set through update.
     */
    abstract class DialogViewHolder<T> {

        protected var state: T? = null
            private set

        fun update(state: T) {
            this.state = state
            onUpdate(state)
        }

        protected abstract fun onUpdate(state: T)
    }

}
