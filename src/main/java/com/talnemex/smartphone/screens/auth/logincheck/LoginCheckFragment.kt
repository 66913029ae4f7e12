/*
 * Runs a login-check screen. It builds its view model from navigation arguments and a Smart Lock
 * launcher, then fills in the screen when the target is password reset. It keeps the text field
 * and the view model's login state in step in both directions. Flows for loading, availability,
 * login and errors are collected only while the view is resumed, and they recompute the Next
 * button, helper text and error display. View-model events either open the confirmation screen or
 * show an unknown-login dialog, whose sign-up callback moves on with the current login.
 */
package com.talnemex.smartphone.screens.auth.logincheck

import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import com.talnemex.common.api.auth.AuthUtils
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.common.api.auth.items.UserAvailabilityItem
import com.talnemex.common.features.viewmodels.personal.auth.LoginConfirmTarget
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentLoginCheckBinding
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.util.view.showDialog
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class LoginCheckFragment : FragmentWithTwoWayBinding<FragmentLoginCheckBinding, LoginCheckViewModel>(
    FragmentLoginCheckBinding::inflate,
    LoginCheckViewModel::class,
    { bundle ->
        val args = LoginCheckFragmentArgs.fromBundle(bundle)
        /**
         * The factory casts its receiver to this fragment to reach smartLockLauncher, and a
         * missing login argument becomes an empty string.
         */
        LoginCheckViewModel((this as LoginCheckFragment).smartLockLauncher, args.target, args.login ?: "")
    }
), UnknownLoginDialogFragment.OnDialogResult {
    private val smartLockLauncher = SmartLockHelper.SmartLockLauncher(this)

    override val toolbar: Toolbar
        get() = binding.loginCheckToolbar

    override val loading: StateFlow<Boolean>
        get() = data.loading

    override val useStatusBarPadding: Boolean
        get() = true

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        // Only TARGET_RESET_PASSWORD has a branch, so other targets leave the views as inflated.
        when (data.checkTarget) {
            LoginCheckTarget.TARGET_RESET_PASSWORD -> {
                toolbar.title = string(R.string.password_reset)
                // The listener returns the confirm result as "handled", and && skips the call for
                // any action other than Done.
                binding.loginCheckInputText.setOnEditorActionListener { _, actionId, _ ->
                    actionId == EditorInfo.IME_ACTION_DONE && data.applyCredentialsToConfirm()
                }

                // Ignore repeated taps within 400 ms
                var lastClickTime = 0L
                // lastClickTime lives in the closure and is updated only on accepted clicks. For
                // example, clicks at 1000 ms and 1300 ms differ by 300 ms, which is under 400, so
                // the second is dropped, while a click at 1450 ms goes through.
                binding.loginCheckNextButton.setOnClickListener {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 400L) {
                        return@setOnClickListener
                    }
                    lastClickTime = SystemClock.elapsedRealtime()
                    data.applyCredentialsToConfirm()
                }

                // Errors are held back while the field has focus and allowed again once focus
                // leaves.
                binding.loginCheckInputText.setOnFocusChangeListener { _, hasFocus ->
                    data.setLoginErrorEnabled(!hasFocus)
                }

                binding.loginCheckLabel.text = data.enterLabel

                binding.loginCheckInputLayout.hint = data.loginHint

                binding.loginCheckInputText.inputType = data.loginInputType

                binding.loginCheckInputText.showKeyboard()
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        with(data) {
            // Every collector below pauses when the view drops below RESUMED and restarts on
            // resume.
            val state = Lifecycle.State.RESUMED
            val inputText = binding.loginCheckInputText

            // Two-way binding between the input field and the login flow
            val setTextFromCharSequence: (CharSequence?) -> Unit = { text ->
                if (inputText.text?.toString() != text?.toString()) {
                    inputText.setText(text)
                }
            }
            // setText runs only when the contents differ, which stops the field and the
            // TextWatcher from feeding each other in a loop.
            setTextFromCharSequence(login.value)
            inputText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    val text = editable?.toString() ?: ""
                    // The same check on this side stops a write to login from coming back through
                    // the login collector as a redundant setText.
                    if (login.value?.toString() != text) {
                        login.value = text
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            viewScope.launch {
                login.flowWithLifecycle(lifecycle, state).collectLatest { setTextFromCharSequence(it) }
            }

            // An error shows only when errors are enabled and the message is non-blank, so a
            // focused field hides even a set message.
            val consumeErrorChanges = {
                binding.loginCheckInputLayout.error = data.loginError.value
                binding.loginCheckInputLayout.isErrorEnabled =
                    loginErrorEnabled.value && !loginError.value.isNullOrBlank()
            }

            // Next stays in step with the view model's validity check; the loading, availability
            // and login collectors all call this.
            val consumeChanges = {
                val isValid = hasAvailabilityAndLoginAndPassword(false)

                binding.loginCheckNextButton.isEnabled = isValid
            }

            // Running both once before collection starts gives the views a state before the first
            // resume.
            consumeErrorChanges()
            consumeChanges()

            viewScope.launch {
                loading.flowWithLifecycle(lifecycle, state).collectLatest { consumeChanges() }
            }
            viewScope.launch {
                // A null availability falls back to the UNKNOWN type when choosing the helper
                // text.
                userAvailability.flowWithLifecycle(lifecycle, state).collectLatest { availability ->
                    binding.loginCheckInputLayout.helperText = AuthUtils.getLoginCheckHint(
                        authConfig.loginFieldType,
                        availability?.type ?: UserAvailabilityItem.Type.UNKNOWN
                    )
                    consumeChanges()
                }
            }
            viewScope.launch {
                login.flowWithLifecycle(lifecycle, state).collectLatest { consumeChanges() }
            }

            viewScope.launch {
                loginError.flowWithLifecycle(lifecycle, state).collectLatest { consumeErrorChanges() }
            }
            viewScope.launch {
                loginErrorEnabled.flowWithLifecycle(lifecycle, state).collectLatest { consumeErrorChanges() }
            }

            viewScope.launch {
                // Each emitted value becomes the login argument of the reset-password confirmation
                // destination.
                eventResetPasswordConfirmation.flowWithLifecycle(lifecycle, state).collectLatest {
                    findNavController().navigate(
                        LoginCheckFragmentDirections.actionLoginCheckToLoginConfirm(
                            LoginConfirmTarget.TARGET_RESET_PASSWORD,
                            it
                        )
                    )
                }
            }
            viewScope.launch {
                eventUnknownLogin.flowWithLifecycle(lifecycle, state).collectLatest { showUnknownLoginDialog(it) }
            }
        }
    }

    private fun showUnknownLoginDialog(login: CharSequence) {
        showDialog(
            UnknownLoginDialogFragment.newInstance(login),
            "TAG_UNKNOWN_LOGIN"
        )
    }

    // The dialog is dismissed before navigating, and sign-up receives the login value as it
    // stands, which may be null.
    override fun onSignUp(dialog: UnknownLoginDialogFragment) {
        dialog.dismiss()
        findNavController().navigate(
            LoginCheckFragmentDirections.actionLoginCheckToSignUp(
                data.login.value
            )
        )
    }
}
