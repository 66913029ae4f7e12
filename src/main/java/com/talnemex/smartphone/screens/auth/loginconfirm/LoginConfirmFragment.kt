/*
 * Shows a code-confirmation screen where the user either types a four-character code or dials a
 * confirmation number, with the toolbar title set by the confirm target. The text field and the
 * view model's `code` StateFlow are kept in sync in both directions, and collectors bound to the
 * view lifecycle update the next button, the icons, the resend button, the resend timer and the
 * error texts. An SMS retriever receiver registered between onStart and onStop passes retrieved
 * codes to `applyCode`. The resend timer and the confirmation wait run only between onResume and
 * onPause, and a code is requested each time the view lifecycle is created.
 */
package com.talnemex.smartphone.screens.auth.loginconfirm

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.talnemex.common.features.viewmodels.personal.auth.LoginConfirmTarget
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentLoginConfirmBinding
import com.talnemex.smartphone.screens.auth.BaseAuthFragment
import com.talnemex.smartphone.util.SMSBroadcastReceiver
import com.talnemex.smartphone.util.SmsRetrieverHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LoginConfirmFragment :
    BaseAuthFragment<
        FragmentLoginConfirmBinding, LoginConfirmViewModel>(
        FragmentLoginConfirmBinding::inflate,
        LoginConfirmViewModel::class,
        { bundle ->
            val args = LoginConfirmFragmentArgs.fromBundle(bundle)
            /**
             * The view model is built from the navigation arguments, so `target` and `credentials`
             * are fixed for the life of the screen.
             */
            LoginConfirmViewModel(
                args.target,
                args.credentials
            )
        }
    ) {

    override val toolbar: Toolbar
        get() = binding.loginConfirmToolbar

    override val loading: StateFlow<Boolean>
        get() = data.loading

    override fun initializeView(savedState: Bundle?) {
        super.initializeView(savedState)
        toolbar.title = string(
            when (data.confirmTarget) {
                LoginConfirmTarget.TARGET_SIGN_UP -> R.string.sign_up
                LoginConfirmTarget.TARGET_RESET_PASSWORD -> R.string.password_reset
            }
        )

        binding.loginConfirmCallButton.setOnClickWithDoubleCheck { startPhoneIntentIfPossible() }
        // Done passes the result of `confirmCode` back as the "handled" flag; any other IME action
        // returns false so the keyboard's default handling still runs.
        binding.loginConfirmSmsText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                data.confirmCode()
            } else {
                false
            }
        }
        binding.loginConfirmSmsResendButton.setOnClickWithDoubleCheck { data.resendCode(true) }
        binding.loginConfirmSmsNextButton.setOnClickWithDoubleCheck { data.confirmCode() }

        binding.loginConfirmCallNumber.text = data.authConfig.phoneConfirmationNumber
        // Caps input at CODE_LENGTH (4) characters, so the field can never go past the length that
        // enables the next button.
        binding.loginConfirmSmsText.filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
    }

    var wasKeyboardShown: Boolean = false

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.apply {
            val code: MutableStateFlow<String>
            with(loginConfirmSmsText) {
                code = data.code
                // The comparison skips `setText` when the field already holds the value, so an
                // echo of what the user just typed does not rewrite the field.
                val setTextFromValue: (CharSequence) -> Unit = {
                    if (it.toString() != text.toString()) setText(it)
                }
                // The field is seeded before the watcher is attached, so this first `setText` does
                // not write back into `code`.
                setTextFromValue(code.value)
                addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(editable: Editable?) {
                            val newValue = editable?.toString().orEmpty()
                            // Writing only on a real change stops a `setText` from the collector
                            // from being re-emitted into the flow.
                            if (code.value != newValue) {
                                code.value = newValue
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    }
                )
                code.collectWhenResumed { setTextFromValue(it) }
            }
            // Both views are limited to SMS confirmation, and then exactly one shows: a delay of 0
            // shows the button and 30 shows the timer. For a call, neither is shown.
            fun onTypeOrResendDelayChanged() {
                loginConfirmSmsResendButton.isVisible =
                    data.type.value == LoginConfirmViewModel.ConfirmType.TYPE_SMS &&
                        data.resendDelay.value <= 0
                loginConfirmSmsResendTimer.isVisible =
                    data.type.value == LoginConfirmViewModel.ConfirmType.TYPE_SMS &&
                        data.resendDelay.value > 0
            }

            fun onTypeOrResendErrorChanged() {
                loginConfirmSmsResendError.isVisible =
                    data.type.value == LoginConfirmViewModel.ConfirmType.TYPE_SMS &&
                        data.resendError.value.isNotBlank()
            }
            // The button is enabled only at exactly CODE_LENGTH, so "123" leaves it disabled and
            // "1234" enables it.
            data.code.collectWhenResumed { loginConfirmSmsNextButton.isEnabled = it.length == CODE_LENGTH }
            data.type.collectWhenResumed {
                loginConfirmSmsIcon.isVisible = it == LoginConfirmViewModel.ConfirmType.TYPE_SMS
                loginConfirmCallIcon.isVisible = it == LoginConfirmViewModel.ConfirmType.TYPE_CALL
                onTypeOrResendDelayChanged()
                onTypeOrResendErrorChanged()
            }
            // The emitted email is not used; each emission rebuilds the title from
            // `credentials.formattedLogin`.
            data.email.collectWhenResumed {
                loginConfirmSmsTitle.text = getString(
                    R.string.auth_confirm_code_to_email_with_submit_template,
                    data.credentials.formattedLogin
                )
            }
            // An empty error maps to null, which clears the field's error indicator.
            data.codeError.collectWhenResumed { error ->
                error
                    .takeIf { it.isNotEmpty() }
                    .also { loginConfirmSmsText.error = it }
            }
            data.resendDelay.collectWhenResumed {
                // `formatElapsedTime` takes seconds, so a delay of 75 appends "01:15" to the
                // resend text.
                loginConfirmSmsResendTimer.text = if (it == 0L) {
                    string(R.string.resend)
                } else {
                    val timeStr = DateUtils.formatElapsedTime(it)
                    "${string(R.string.resend)} $timeStr"
                }
                onTypeOrResendDelayChanged()
            }
            data.resendError.collectWhenResumed {
                loginConfirmSmsResendError.text = it
                onTypeOrResendErrorChanged()
            }
            data.eventSignUpCompleted.collectWhenResumed {
                // Inclusive pop removes the whole auth flow.
                findNavController().popBackStack(R.id.navAuthFlow, true)
            }
            data.eventResetPasswordAllowed.collectWhenResumed {
                findNavController().navigate(
                    LoginConfirmFragmentDirections.actionLoginConfirmToResetPassword(data.credentials, it)
                )
            }
        }
        // Because this runs on every view creation, returning to this screen with a recreated view
        // requests the code again.
        data.resendCode(true)
    }

    override val shouldShowGoBackDialog get() = true

    // Codes retrieved by the receiver go through `applyCode`, the same view model path that feeds
    // the code state.
    private val smsReceiver = object : SMSBroadcastReceiver() {
        override fun codeReceived(code: String) {
            data.applyCode(code)
        }
    }

    // Resumed after `super` and paused before `super`, so the timer and the confirmation wait run
    // only while the fragment is resumed.
    override fun onResume() {
        super.onResume()
        data.resumeConfirmationAwait()
        data.resumeResendCodeTimer()
    }

    override fun onPause() {
        data.pauseResendCodeTimer()
        data.pauseConfirmationAwait()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()

        // The receiver stays registered from onStart until `unregisterCodeReceiver` in onStop.
        SmsRetrieverHelper.startSmsRetriever()
        SmsRetrieverHelper.registerCodeReceiver(smsReceiver)
    }

    override fun onStop() {
        super.onStop()
        SmsRetrieverHelper.unregisterCodeReceiver(smsReceiver)
    }

    // A blank number does nothing, and a null activity skips the launch. ACTION_DIAL only opens
    // the dialer with the number filled in, so no call-phone permission is needed.
    fun startPhoneIntentIfPossible() {
        data.authConfig.phoneConfirmationNumber
            .takeIf { it.isNotBlank() }
            ?.let { phoneNumber ->
                activity?.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
            }
    }

    companion object {
        private const val CODE_LENGTH = 4
    }
}

/** Ignores a click that comes less than 400 ms after the last accepted one. */
private inline fun View.setOnClickWithDoubleCheck(crossinline onClick: (View) -> Unit) {
    // Each call to this function captures its own `lastClickTime`, so every view gets a separate
    // throttle. Because the starting value is 0, the first click passes once more than 400 ms have
    // elapsed since boot.
    var lastClickTime = 0L
    setOnClickListener { view ->
        if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return@setOnClickListener
        lastClickTime = SystemClock.elapsedRealtime()
        onClick(view)
    }
}
