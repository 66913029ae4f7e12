/*
 * Runs the change-password screen. Two text fields are bound both ways to the view model's
 * oldPassword and newPassword values, and the Done key or the submit button calls
 * tryChangePassword. The view model is built by the factory lambda passed to the base class, using
 * this fragment's smartLockLauncher and a Toothpick subscope. Once the view lifecycle exists,
 * coroutines in viewScope collect the view model's flows only while RESUMED and apply them to the
 * views: success, request errors, field errors, loading and whether submit is enabled.
 */
package com.talnemex.smartphone.screens.personal.changepassword

import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.google.android.material.snackbar.Snackbar
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentChangePasswordBinding
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.common.ErrorDialogFragment
import com.talnemex.smartphone.util.view.showDialog
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class ChangePasswordFragment :
    FragmentWithTwoWayBinding<FragmentChangePasswordBinding, ChangePasswordViewModel>(
        FragmentChangePasswordBinding::inflate,
        ChangePasswordViewModel::class,
        {
            /**
             * The cast assumes the lambda's receiver is this fragment, and it reads
             * smartLockLauncher, so the lambda must run after this fragment's property
             * initializers have finished.
             */
            ChangePasswordViewModel(
                (this as ChangePasswordFragment).smartLockLauncher,
                KTP.openRootScope().openSubScope(ChangePasswordViewModel::class.java)
            )
        }
    ) {

    override val useStatusBarPadding: Boolean
        get() = true

    private val smartLockLauncher = SmartLockHelper.SmartLockLauncher(this)

    override val toolbar: Toolbar
        get() = binding.changePasswordToolbar

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        // The listener must return a Boolean, and tryChangePassword's result is that value for
        // Done. Any other action returns false, so it is left unconsumed.
        binding.changePasswordSecondText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                data.tryChangePassword()
            } else {
                false
            }
        }
        binding.changePasswordSubmit.setOnClickListener(
            object : View.OnClickListener {
                // Only accepted clicks update this value, so ignored taps do not extend the
                // window. Example: taps at 10000 and 10300 ms give a gap of 300, under 400, so the
                // second is dropped, while a tap at 10450 ms goes through.
                private var lastClickTime: Long = 0
                override fun onClick(v: View) {
                    val timeNow = SystemClock.elapsedRealtime()
                    val isNeedSkipClick = timeNow - lastClickTime < 400
                    if (isNeedSkipClick) return
                    lastClickTime = SystemClock.elapsedRealtime()
                    data.tryChangePassword()
                }
            }
        )
        // Puts focus and the soft keyboard on the old-password field when the view is first set
        // up.
        binding.changePasswordFirstText.showKeyboard()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        with(binding) {
            with(changePasswordFirstText) {
                val oldPassword = data.oldPassword
                // Leaves the field untouched when the text is already the same, so the cursor stays in place
                val updateText: (CharSequence?) -> Unit = { value ->
                    if (text?.toString() != value?.toString()) {
                        setText(value)
                    }
                }
                // Fills the field before the watcher is attached, so this first setText is not
                // written back to the view model.
                updateText(oldPassword.value)
                addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            val newText = s?.toString().orEmpty()
                            // This check stops a loop. A value from the flow calls setText, which
                            // calls afterTextChanged with the same text, so nothing is written
                            // back. Null text is stored as an empty string.
                            if (oldPassword.value != newText) {
                                oldPassword.value = newText
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    }
                )
                viewScope.launch {
                    // Collection pauses when the lifecycle drops below RESUMED and starts again on
                    // resume. collectLatest drops an unfinished update when a newer value arrives.
                    oldPassword.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                        updateText(it)
                    }
                }
            }
            // Same two-way binding as the first field, but for newPassword.
            with(changePasswordSecondText) {
                val newPassword = data.newPassword
                // Leaves the field untouched when the text is already the same, so the cursor stays in place
                val updateText: (CharSequence?) -> Unit = { value ->
                    if (text?.toString() != value?.toString()) {
                        setText(value)
                    }
                }
                updateText(newPassword.value)
                addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            val newText = s?.toString().orEmpty()
                            if (newPassword.value != newText) {
                                newPassword.value = newText
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    }
                )
                viewScope.launch {
                    newPassword.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                        updateText(it)
                    }
                }
            }
            viewScope.launch {
                data.eventPasswordChanged.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                    // If the view is already gone, the snackbar is skipped but goBack still runs.
                    view?.let {
                        Snackbar.make(it, string(R.string.completed), Snackbar.LENGTH_LONG).show()
                    }
                    goBack()
                }
            }
            viewScope.launch {
                data.eventPasswordError.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                    // Each error event opens an ErrorDialogFragment built from the event value,
                    // under the tag "TAG_ERROR".
                    showDialog(ErrorDialogFragment.newInstance(it), "TAG_ERROR")
                }
            }
            viewScope.launch {
                data.passwordError.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                    // A null or blank message turns off the error area on the first field's
                    // layout.
                    changePasswordFirstLayout.isErrorEnabled = !it.isNullOrBlank()
                    changePasswordFirstLayout.error = it
                }
            }
            viewScope.launch {
                data.loading.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                    // While loading, a progress view replaces the submit button and both inputs
                    // are disabled, so the passwords cannot be edited during a request.
                    changePasswordLoading.isVisible = it
                    changePasswordSubmit.isVisible = !it
                    changePasswordFirstLayout.isEnabled = !it
                    changePasswordSecondLayout.isEnabled = !it
                }
            }
            viewScope.launch {
                data.submitEnabled.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                    // This only sets the enabled state. The loading collector separately hides the
                    // button while a request is running.
                    changePasswordSubmit.isEnabled = it
                }
            }
        }
    }
}
