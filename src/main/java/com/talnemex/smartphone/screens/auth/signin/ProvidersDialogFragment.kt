package com.talnemex.smartphone.screens.auth.signin

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.talnemex.smartphone.R

/**
 * Offers the sign-in through the TV provider of the current network; shown by SignInFragment
 * (its parent) when the network supports it.
 */
class ProvidersDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.sign_in_with_provider)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                (parentFragment as? SignInFragment)?.data?.signInByProvider()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()

    companion object {
        private const val TAG = "ProvidersDialogFragment"

        fun show(fragmentManager: FragmentManager) {
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                ProvidersDialogFragment().show(fragmentManager, TAG)
            }
        }
    }
}
