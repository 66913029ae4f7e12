/*
 * Shows a bottom sheet with a link-bearing label and an accept button. newInstance stores the
 * label in the fragment arguments, onCreateView inflates the binding, and onActivityCreated, which
 * runs after it, reads the label, renders its links with Compose and wires the accept button.
 * Accepting hands the dialog to a parent fragment that implements OnDialogResult.
 */
package com.talnemex.smartphone.screens.auth.signup

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.common.composable.TextWithLinks
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.smartphone.databinding.DialogEulaAcceptanceBinding

class EulaBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private lateinit var binding: DialogEulaAcceptanceBinding

    init {
        isCancelable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogEulaAcceptanceBinding.inflate(
            inflater,
            container,
            false
        )

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A missing label argument yields empty text, not a crash.
        val htmlLabel = (arguments?.getCharSequence(KEY_EULA_LABEL) ?: "").toString()

        binding.eulaComposeContent.setContent {
            MdcTheme {
                TextWithLinks(
                    textWithLinks = UrlContentHelper.splitTextWithHtmlLinks(htmlLabel),
                    modifier = Modifier.padding(top = 8.dp),
                    onClick = { url -> UrlContentHelper.showContentByUrl(requireActivity(), url) }
                )
            }
        }

        // Ignore repeated clicks within 400 ms
        var shareClickTime = 0L
        binding.eulaAcceptanceAccept.setOnClickListener {
            // Only accepted taps update the timestamp: taps at 1000, 1300 and 1500 ms are
            // accepted, ignored (300 < 400) and accepted (500).
            if (SystemClock.elapsedRealtime() - shareClickTime < 400L) {
                return@setOnClickListener
            }
            shareClickTime = SystemClock.elapsedRealtime()
            onEulaAccepted()
        }
    }

    @Suppress(
        "NestedBlockDepth"
    )
    fun onEulaAccepted() {
        // With no parent fragment nothing happens and the sheet stays open.
        parentFragment?.let {
            if (it is OnDialogResult) {
                // The parent decides whether to dismiss; this path does not dismiss.
                it.onEulaAccepted(this)
            } else {
                dismiss()
            }
        }
    }

    /**
     * Implemented by the hosting parent fragment to receive acceptance.
     */
    interface OnDialogResult {
        fun onEulaAccepted(dialog: EulaBottomSheetDialogFragment)
    }

    companion object {

        private const val KEY_EULA_LABEL = "KEY_EULA_LABEL"

        /**
         * The label goes into the arguments so it survives fragment recreation.
         */
        fun newInstance(label: CharSequence) = EulaBottomSheetDialogFragment().apply {
            arguments = Bundle().apply {
                putCharSequence(KEY_EULA_LABEL, label)
            }
        }
    }
}
