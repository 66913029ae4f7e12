/*
 * Shows a cancelable OK/Cancel confirmation dialog from arguments that newInstance stores. On OK,
 * it reports back to the parent fragment through OnDialogResult, passing the optional action id.
 */
package com.talnemex.smartphone.screens.common

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talnemex.kotlin.extensions.utils.bundleOf

class ConfirmActionDialogFragment : AppCompatDialogFragment() {
    init {
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the host activity as the builder context, or the fragment's context if there is no
        // activity.
        val activity = activity ?: requireContext()

        // Read as a nullable value, so an absent or null action stays null instead of becoming 0.
        @Suppress("DEPRECATION")
        val actionId = arguments?.get(KEY_ACTION) as? Int
        val title = arguments?.getString(KEY_TITLE)
        // The message is mandatory; if it is missing, creating the dialog throws.
        val message = arguments?.getString(KEY_MESSAGE) ?: throw IllegalStateException("Error message is required.")

        // Title and message are trimmed before display, and a null title shows no title.
        return MaterialAlertDialogBuilder(activity)
            .setCancelable(true)
            .setTitle(title?.trim())
            .setMessage(message.trim())
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirmed(actionId) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .create()
    }

    private fun onConfirmed(actionId: Int?) {
        // With no parent fragment, OK does nothing extra. A parent that implements OnDialogResult
        // handles the confirmation itself; any other parent just gets the dialog dismissed.
        parentFragment?.let {
            if (it is OnDialogResult) {
                it.onActionConfirmed(this, actionId)
            } else {
                dismiss()
            }
        }
    }

    interface OnDialogResult {
        fun onActionConfirmed(dialog: ConfirmActionDialogFragment, actionId: Int?)
    }

    companion object {
        private const val KEY_ACTION = "KEY_ACTION"
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_MESSAGE = "KEY_MESSAGE"

        /**
         * actionId and title may be null and are then read back as null in onCreateDialog.
         */
        fun newInstance(actionId: Int? = null, title: String? = null, message: String): ConfirmActionDialogFragment {
            return ConfirmActionDialogFragment().apply {
                arguments = bundleOf(
                    KEY_ACTION to actionId,
                    KEY_TITLE to title,
                    KEY_MESSAGE to message
                )
            }
        }
    }
}
