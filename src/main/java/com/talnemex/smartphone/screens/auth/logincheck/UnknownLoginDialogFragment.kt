/*
 * Shows a cancelable alert whose message is taken from the fragment arguments, with sign-up and
 * cancel buttons. newInstance stores the label in the arguments Bundle, and onCreateDialog reads
 * it back when the dialog is built. Choosing sign-up passes the dialog to a parent fragment that
 * implements OnDialogResult.
 */
package com.talnemex.smartphone.screens.auth.logincheck

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talnemex.smartphone.R

class UnknownLoginDialogFragment : AppCompatDialogFragment() {
    init {
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Prefers the hosting activity. requireContext throws if the fragment is not attached.
        val context = activity ?: requireContext()
        // With no stored label the dialog shows an empty message.
        val label = arguments?.getCharSequence(KEY_REGISTERED_LABEL) ?: ""
        return MaterialAlertDialogBuilder(context)
            .setCancelable(true)
            .setMessage(label)
            .setPositiveButton(R.string.sign_up) { _, _ -> onSignUp() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .create()
    }

    // Notifies the parent fragment if it listens for the result, otherwise just closes the dialog.
    private fun onSignUp() {
        // With no parent fragment neither branch runs, and the dialog closes only through the
        // button press itself.
        parentFragment?.let {
            (it as? OnDialogResult)?.onSignUp(this)
                ?: run { dismiss() }
        }
    }

    /**
     * The listener receives this dialog instance when sign-up is chosen.
     */
    interface OnDialogResult {
        fun onSignUp(fragment: UnknownLoginDialogFragment)
    }

    companion object {
        private const val KEY_REGISTERED_LABEL = "KEY_REGISTERED_LABEL"

        fun newInstance(label: CharSequence): UnknownLoginDialogFragment =
            UnknownLoginDialogFragment().apply {
                arguments = Bundle().apply {
                    putCharSequence(KEY_REGISTERED_LABEL, label)
                }
            }
    }
}
