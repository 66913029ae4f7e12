/*
 * Shows a cancelable Material alert with a fixed error title. The message goes into the fragment
 * arguments in newInstance and is read back in onCreateDialog.
 */
package com.talnemex.smartphone.screens.common

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.smartphone.R

class ErrorDialogFragment : AppCompatDialogFragment() {

    companion object {
        private const val KEY_ERROR_MESSAGE = "KEY_ERROR_MESSAGE"

        fun newInstance(errorMessage: String): ErrorDialogFragment {
            return ErrorDialogFragment()
                .apply {
                    // Keeping the message in arguments rather than a field lets it survive the
                    // system recreating the fragment.
                    arguments = bundleOf(Pair(KEY_ERROR_MESSAGE, errorMessage))
                }
        }
    }

    init {
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = activity ?: requireContext()
        // Throws IllegalStateException if the fragment was built without newInstance, because no
        // message is then stored.
        val errorMessage =
            arguments?.getString(KEY_ERROR_MESSAGE) ?: error("Error message is required.")

        return MaterialAlertDialogBuilder(context)
            .setCancelable(true)
            .setTitle(R.string.error)
            .setMessage(errorMessage.trim())
            .create()
    }
}
