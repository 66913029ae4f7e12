/*
 * Lets the user enter a new password, building its ResetPasswordViewModel from the navigation
 * arguments and a Toothpick subscope. The password field and the view model's password state are
 * kept in sync both ways. The next button is enabled only when the trimmed input reaches the
 * configured minimum length. Pressing the button or the keyboard's Done action calls
 * data.resetPassword(), passwordError is shown on the input layout, and each success event
 * navigates to sign in with the formatted login.
 */
package com.talnemex.smartphone.screens.auth.resetpassword

import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentResetPasswordBinding
import com.talnemex.smartphone.screens.auth.BaseAuthFragment
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class ResetPasswordFragment :
    BaseAuthFragment<FragmentResetPasswordBinding, ResetPasswordViewModel>(
        FragmentResetPasswordBinding::inflate,
        ResetPasswordViewModel::class,
        { bundle ->
            val args = ResetPasswordFragmentArgs.fromBundle(bundle)
            val credentials = args.credentials
            val code = args.code
            /**
             * The factory receives the fragment's argument bundle, reads credentials and code from
             * it, and opens a child of the root scope keyed by the view model class.
             */
            ResetPasswordViewModel(
                credentials,
                code,
                KTP.openRootScope().openSubScope(ResetPasswordViewModel::class.java),
            )
        },
    ) {

    override val useStatusBarPadding = true

    override val shouldShowGoBackDialog get() = true

    override val toolbar: Toolbar
        get() = binding.resetPasswordToolbar

    override val loading: StateFlow<Boolean>
        get() = data.loading

    override fun initializeView(savedState: Bundle?) {
        super.initializeView(savedState)
        // If the action is not Done, the && short-circuits: resetPassword is not called and false
        // is returned, so the editor's default handling still runs.
        binding.resetPasswordInputText.setOnEditorActionListener { _, actionId, _ ->
            actionId == EditorInfo.IME_ACTION_DONE && data.resetPassword()
        }
        // The click lambda captures this value. Starting at 0 lets the first click through. With
        // clicks at 10,000 ms and 10,300 ms, the difference is 300, which is under 400, so the
        // second click is dropped.
        var lastClickTime = 0L
        binding.resetPasswordNextButton.setOnClickListener {
            // Ignore repeated clicks within 400 ms
            if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return@setOnClickListener
            lastClickTime = SystemClock.elapsedRealtime()
            data.resetPassword()
        }
        binding.resetPasswordInputLayout.hint = string(
            R.string.new_password_with_n_symbols,
            data.authConfig.passwordMinLength,
        )
        binding.resetPasswordInputText.showKeyboard()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        val passwordEt = binding.resetPasswordInputText
        // Text is written only when it differs, because setText fires afterTextChanged, which
        // writes the state back and would echo through the collector below.
        val updatePassword: (CharSequence?) -> Unit = { text ->
            if (passwordEt.text?.toString() != text?.toString()) passwordEt.setText(text)
        }
        val password = data.password
        // This initial sync runs before the watcher is attached, so restoring the text does not
        // write back into the state.
        updatePassword(password.value)
        passwordEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val newValue = s?.toString() ?: ""
                // A null Editable counts as an empty string, and the state is written only on a
                // real change.
                if (password.value != newValue) password.value = newValue
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                Unit
        })

        // flowWithLifecycle collects only while RESUMED and restarts the collection on each
        // resume, so the field picks up the current value again.
        viewScope.launch {
            password
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { updatePassword(it) }
        }

        viewScope.launch {
            password
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { pass ->
                    binding.resetPasswordNextButton.isEnabled = pass.trim().length >=
                            data.authConfig.passwordMinLength
                }
        }

        val error = data.passwordError
        viewScope.launch {
            error.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                binding.resetPasswordInputLayout.apply {
                    // A blank message turns error display off instead of showing an empty error.
                    isErrorEnabled = it.isNotBlank()
                    setError(it)
                }
            }
        }

        val resetPasswordSuccess = data.eventResetPasswordSuccess
        viewScope.launch {
            resetPasswordSuccess.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    // Navigation happens for every success emission that arrives while the
                    // fragment is resumed.
                    findNavController().navigate(
                        ResetPasswordFragmentDirections.actionResetPasswordToSignIn(
                            data.credentials.formattedLogin
                        )
                    )
                }
        }
    }
}
