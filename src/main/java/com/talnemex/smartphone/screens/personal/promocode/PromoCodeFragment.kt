/*
 * Screen for entering and activating a promo code. The view model is built from the optional
 * navigation argument, with an empty string when it is absent. Input is run through
 * PromoInputFilter. The text field and the view model's promoCode flow are kept in sync both ways.
 * Activation can start from the keyboard's Done action or from the submit button. Collectors of
 * activation, error, loading and submit state run on viewScope and only while the lifecycle is at
 * least RESUMED.
 */
package com.talnemex.smartphone.screens.personal.promocode

import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.smartphone.databinding.FragmentPromoCodeBinding
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.screens.common.ErrorDialogFragment
import com.talnemex.smartphone.util.view.showDialog
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP
import kotlin.math.min

class PromoCodeFragment : FragmentWithTwoWayBinding<FragmentPromoCodeBinding, PromoCodeViewModel>(
    FragmentPromoCodeBinding::inflate,
    PromoCodeViewModel::class,
    { bundle ->
        val promoCode = PromoCodeFragmentArgs.fromBundle(bundle).promoCode ?: ""
        /**
         * The view model also gets a Toothpick subscope opened under the root scope and keyed by
         * the view model class.
         */
        PromoCodeViewModel(
            promoCode,
            KTP.openRootScope().openSubScope(PromoCodeViewModel::class.java)
        )
    }) {

    // Returning null keeps the typed text as is, so null comes back only when the source is null,
    // empty or made only of uppercase letters. Otherwise the filter returns a copy with letters
    // uppercased and characters outside the allowed set dropped, e.g. "ab c" becomes "ABC".
    class PromoInputFilter : InputFilter {

        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int,
        ): CharSequence? {
            val out = SpannableStringBuilder()
            var needsReplacement = false
            if (source != null) {
                for (i in 0 until source.length) {
                    var char = source[i]
                    if (Character.isLetterOrDigit(char) || "~!@#$%^&*()_+-=\"\u2116;:?*|\\/{}[]'.,`<>".contains(
                            char
                        )
                    ) {
                        // Digits and symbols are never uppercase, so they also set
                        // needsReplacement even though toUpperCase leaves them as they are; "AB1"
                        // therefore yields a replacement "AB1", not null.
                        if (!Character.isUpperCase(char)) {
                            char = Character.toUpperCase(char)
                            needsReplacement = true
                        }
                        out.append(char)
                    } else {
                        needsReplacement = true
                    }
                }
            }
            if (!needsReplacement) return null // Keep original only if all characters prove valid

            // An empty result drops the inserted text. Returning early also skips the span copy
            // below, where out.length - 1 would be -1.
            if (out.isEmpty()) return out

            // The indexes are clamped to out.length because dropped characters can make out
            // shorter than the source range.
            if (source is Spannable) { // Copy over the spans from the source to the result
                TextUtils.copySpansFrom(
                    source,
                    min(start, out.length - 1),
                    min(end, out.length),
                    null,
                    out,
                    0
                )
            }

            return out
        }
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        // On Done, the result of tryActivatePromocode is the listener's return value and tells the
        // field whether the action was handled. Other actions return false so the default handling
        // still runs.
        binding.promoCodeInputText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                data.tryActivatePromocode()
            } else {
                false
            }
        }

        // Only accepted taps update lastClickTime. For example, with taps at 1000, 1300 and 1500
        // ms, the 1300 tap is ignored, since 300 < 400, and the 1500 tap goes through, since 500 ≥
        // 400.
        var lastClickTime = 0L
        binding.promoCodeSubmit.setOnClickListener {
            // Ignore repeated taps within 400 ms
            if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return@setOnClickListener
            lastClickTime = SystemClock.elapsedRealtime()
            data.tryActivatePromocode()
        }

        binding.promoCodeInputText.run {
            // The filter is appended to the field's existing filters rather than replacing them.
            filters = filters + PromoInputFilter()
            showKeyboard()
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        // Two-way binding between the input field and the promo code flow
        val promoCodeInputText = binding.promoCodeInputText
        val promoCode = data.promoCode
        // Comparing contents first stops a loop: setText fires afterTextChanged, which writes the
        // flow, whose collector would call setText again. Skipping the equal case also avoids
        // resetting the cursor.
        val setTextFromCharSequence: (CharSequence?) -> Unit = { value ->
            if (promoCodeInputText.text?.toString() != value?.toString()) {
                promoCodeInputText.setText(value)
            }
        }
        // The initial text is set before the watcher is attached, so it is not written back to the
        // flow.
        setTextFromCharSequence(promoCode.value)
        promoCodeInputText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                if (promoCode.value?.toString() != text) {
                    promoCode.value = text
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        viewScope.launch {
            promoCode.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                setTextFromCharSequence(it)
            }
        }

        viewScope.launch {
            data.eventPromoCodeActivated.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    findNavController().navigate(
                        PromoCodeFragmentDirections
                            .actionPromoCodeToPromoProducts(it)
                    )
                }
        }

        viewScope.launch {
            data.promoCodeError.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { error ->
                    if (error != null) {
                        // The dialog opens for any non-null error, even a blank one, while the
                        // field error shows only when the text is not blank. A null value clears
                        // the field error.
                        showDialog(ErrorDialogFragment.newInstance(error), "TAG_ERROR")
                    }
                    with(binding.promoCodeInputLayout) {
                        isErrorEnabled = !error.isNullOrBlank()
                        this.error = error
                    }
                }
        }

        viewScope.launch {
            data.loading.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { isLoading ->
                    with(binding) {
                        // While loading, the progress indicator replaces the submit button and the
                        // input is disabled, so neither can start a second activation.
                        promoCodeLoading.isVisible = isLoading
                        promoCodeSubmit.isVisible = !isLoading
                        promoCodeInputLayout.isEnabled = !isLoading
                    }
                }
        }

        viewScope.launch {
            data.submitEnabled.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    // This enabled state is separate from the visibility that the loading
                    // collector sets.
                    binding.promoCodeSubmit.isEnabled = it
                }
        }
    }

    override val toolbar: Toolbar get() = binding.accountToolbar

    override val useStatusBarPadding: Boolean
        get() = true
}
