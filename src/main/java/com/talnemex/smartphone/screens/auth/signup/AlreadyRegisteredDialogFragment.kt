/*
 * Shows a cancelable Material alert with a caller-supplied message and three buttons: sign in,
 * forgot password and cancel. newInstance stores the message in the fragment arguments, and
 * onCreateDialog reads it back from there, so the text is still available when the fragment is
 * recreated. The sign-in and forgot-password choices are passed to the parent fragment through
 * OnDialogResult. The cancel button adds nothing beyond the dialog closing itself.
 */
package com.talnemex.smartphone.screens.auth.signup

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talnemex.smartphone.R

class AlreadyRegisteredDialogFragment : AppCompatDialogFragment() {

    init {
        setCancelable(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the host activity when the fragment is attached. Otherwise it falls back to
        // requireContext, which throws when no context exists.
        val context = activity ?: requireContext()
        // Missing arguments yield an empty message instead of failing.
        val message = arguments?.getCharSequence(KEY_REGISTERED_LABEL) ?: ""
        return MaterialAlertDialogBuilder(context)
            .setCancelable(true)
            .setMessage(message)
            .setPositiveButton(R.string.sign_in) { _, _ -> onSignIn() }
            .setNegativeButton(R.string.forgot_password) { _, _ -> onForgotPassword() }
            .setNeutralButton(android.R.string.cancel) { _, _ -> }
            .create()
    }

    private fun onSignIn() {
        // Only a parent implementing OnDialogResult receives the choice, and any other parent just
        // dismisses the dialog. With no parent fragment, neither happens.
        parentFragment?.let {
            if (it is OnDialogResult) {
                it.onSignIn(this)
            } else {
                dismiss()
            }
        }
    }

    private fun onForgotPassword() {
        parentFragment?.let {
            if (it is OnDialogResult) {
                it.onForgotPassword(this)
            } else {
                dismiss()
            }
        }
    }

    companion object {
        private const val KEY_REGISTERED_LABEL = "KEY_REGISTERED_LABEL"

        /**
         * apply returns the new fragment, so the label is in its arguments before the fragment is
         * ever shown.
         */
        fun newInstance(label: CharSequence) = AlreadyRegisteredDialogFragment().apply {
            arguments = Bundle().apply {
                putCharSequence(KEY_REGISTERED_LABEL, label)
            }
        }
    }

    /**
     * Implemented by the parent fragment. The dialog passes itself so the receiver knows which
     * dialog the choice came from.
     */
    interface OnDialogResult {
        fun onSignIn(fragment: AlreadyRegisteredDialogFragment)
        fun onForgotPassword(fragment: AlreadyRegisteredDialogFragment)
    }
}
