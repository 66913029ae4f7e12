/*
 * Shows an EULA bottom sheet each time the view model emits a sentence, and passes acceptance back
 * to it. collectEulaFlows needs the fragment's view to exist, since it reads viewLifecycleOwner.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.talnemex.common.content.base.WithEulaAcceptance
import com.talnemex.smartphone.screens.auth.signup.EulaBottomSheetDialogFragment
import com.talnemex.smartphone.util.view.showDialog

interface IEulaAcceptanceFragment : EulaBottomSheetDialogFragment.OnDialogResult {

    val eulaViewModel: WithEulaAcceptance

    // region Init

    fun Fragment.collectEulaFlows() {
        // Collection pauses while the view is below RESUMED and stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            eulaViewModel.eventEulaAcceptanceRequired.collect { sentence ->
                sentence.buildSentenceTextString(context)?.let { text ->
                    showDialog(
                        EulaBottomSheetDialogFragment.newInstance(text),
                        TAG_EULA_DIALOG
                    )
                }
            }
        }
    }


    // endregion Init

    // region Callbacks

    override fun onEulaAccepted(dialog: EulaBottomSheetDialogFragment) {
        dialog.dismiss()
        eulaViewModel.onEulaAccepted()
    }

    // endregion Callbacks

    // region Companion

    private companion object {
        private const val TAG_EULA_DIALOG = "TAG_EULA_DIALOG"
    }

    // endregion Companion
}
