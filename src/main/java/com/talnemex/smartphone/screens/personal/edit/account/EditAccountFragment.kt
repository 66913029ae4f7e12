/*
 * Shows an account-editing screen driven by an EditAccountViewModel. Text fields and checkboxes
 * are bound to the model's flows, and the model's change and error flows decide whether the submit
 * button is enabled and whether the phone row is shown. Submitting goes through runWithPinCheck
 * before data.submit(), and the result message appears as a toast. initializeView wires the input
 * handlers and starts loading. onViewLifecycleCreated sets up the bindings and the collectors.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import android.os.Bundle
import android.os.SystemClock
import android.text.InputType
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import com.talnemex.common.features.viewmodels.personal.EditAccountViewModel
import com.talnemex.common.users.security.PinManager
import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentEditAccountBinding
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.screens.common.runWithPinCheck
import kotlinx.coroutines.flow.StateFlow

class EditAccountFragment :
    FragmentWithTwoWayBinding<FragmentEditAccountBinding, EditAccountViewModel>(
        FragmentEditAccountBinding::inflate,
        EditAccountViewModel::class,
        { EditAccountViewModel() }
    ) {

    override val toolbar: Toolbar?
        get() = binding.editAccountToolbar

    override val loading: StateFlow<Boolean>
        get() = data.loading

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        // Ignore repeated taps within 400 ms
        var lastClickTime = 0L
        // lastClickTime lives in this closure, so it starts at zero each time the view is
        // initialized. For example, a tap at 1000 ms after an accepted tap at 700 ms is dropped,
        // because 300 < 400.
        binding.editAccountSubmit.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastClickTime < 400L) {
                return@setOnClickListener
            }
            lastClickTime = SystemClock.elapsedRealtime()
            // The submit call is handed to runWithPinCheck as its block, with the PersonalDataEdit
            // reason, rather than called directly.
            runWithPinCheck(PinManager.PinCheckReason.PersonalDataEdit) {
                data.submit()
            }
        }
        // Makes the phone field read-only for typing: TYPE_NULL and a null keyListener block
        // input, and focusing it hides the keyboard. Its text still comes from the binding to
        // userName.
        binding.editAccountPhoneText.apply {
            inputType = InputType.TYPE_NULL
            keyListener = null
            setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus && view != null) {
                    view.hideKeyboard()
                }
            }
        }

        // Loading starts only after the listeners above are attached.
        data.loadProfileAndAccount()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        val binding = binding

        bindTo(binding.editAccountPhoneText, data.userName)

        bindTo(binding.editAccountEmailText, data.email)

        data.emailEditEnabled
            .collectWhenResumed { emailEditable ->
                binding.editAccountEmailLayout.isEnabled = emailEditable
            }

        binding.editAccountNotificationCheck.bindTo(data.notificationsEnabled)

        binding.editAccountFacebook.bindTo(data.facebookEnabled)

        binding.editAccountVk.bindTo(data.vkEnabled)

        binding.editAccountOk.bindTo(data.okEnabled)

        binding.editAccountGoogle.bindTo(data.googleEnabled)

        // The button is enabled when fatalError is null and at least one change flag is set. For
        // example, no error, accountChanged false and profileChanged true gives enabled.
        fun onErrorOrAccountOrProfileChanged() {
            binding.editAccountSubmit.isEnabled =
                data.fatalError.value == null && (data.accountChanged.value || data.profileChanged.value)
        }

        fun onErrorOrPhoneChanged() {
            binding.editAccountPhoneLayout.isVisible =
                data.fatalError.value == null && data.userName.value.isNotBlank()
        }

        // Both rules run once here, so the initial state is right before any collector delivers a
        // value.
        onErrorOrAccountOrProfileChanged()
        onErrorOrPhoneChanged()

        // A null message falls back to the completed string.
        data.eventSubmitResult
            .collectWhenResumed { message ->
                Toast.makeText(
                    requireContext(),
                    message ?: getString(R.string.completed),
                    Toast.LENGTH_LONG
                ).show()
            }

        data.userName.collectWhenResumed {
            onErrorOrPhoneChanged()
        }

        data.facebookEnabled
            .collectWhenResumed { binding.editAccountFacebook.isEnabled = it }

        data.vkEnabled
            .collectWhenResumed { binding.editAccountVk.isEnabled = it }

        data.okEnabled
            .collectWhenResumed { binding.editAccountOk.isEnabled = it }

        data.googleEnabled
            .collectWhenResumed { binding.editAccountGoogle.isEnabled = it }

        data.accountChanged
            .collectWhenResumed { onErrorOrAccountOrProfileChanged() }

        data.profileChanged
            .collectWhenResumed { onErrorOrAccountOrProfileChanged() }

        // fatalError feeds both rules, so both are recomputed.
        data.fatalError.collectWhenResumed {
            onErrorOrPhoneChanged()
            onErrorOrAccountOrProfileChanged()
        }
    }

}
