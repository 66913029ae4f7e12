/*
 * Shows a cancelable OK/Cancel dialog asking whether to leave the screen and reports OK to the
 * parent fragment. Cancel and outside taps just close it. OK calls back through OnDialogResult,
 * which leaves dismissal and navigation to the parent.
 */
package com.talnemex.smartphone.screens.auth

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talnemex.smartphone.R

class AreYouSureGoBackDialogFragment : AppCompatDialogFragment() {
    init {
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Prefers the hosting activity as the context. requireContext throws if the fragment is
        // detached.
        val context = activity ?: requireContext()
        return MaterialAlertDialogBuilder(context).apply {
            setCancelable(true)
            setMessage(R.string.are_you_sure_go_back)
            setPositiveButton(android.R.string.ok) { _, _ ->
                onBackPressConfirmed()
            }
            setNegativeButton(android.R.string.cancel) { _, _ -> }
        }.create()
    }

    private fun onBackPressConfirmed() {
        // With no parent fragment nothing happens here. A parent that does not implement
        // OnDialogResult only gets the dialog dismissed.
        parentFragment?.let { parent ->
            if (parent is OnDialogResult) {
                parent.onBackPressConfirmed(this)
            } else {
                dismiss()
            }
        }
    }

    interface OnDialogResult {
        fun onBackPressConfirmed(fragment: AreYouSureGoBackDialogFragment)
    }

    companion object {
        fun newInstance(): AreYouSureGoBackDialogFragment {
            return AreYouSureGoBackDialogFragment()
        }
    }
}
