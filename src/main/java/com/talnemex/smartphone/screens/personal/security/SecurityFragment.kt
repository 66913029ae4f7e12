/*
 * Shows the security settings screen, where the PIN, parental-control and biometric switches are
 * bound to view-model state and one-shot view-model events are turned into navigation to the PIN
 * screen or a snackbar. Every collector runs only while the view is resumed, so navigation and
 * snackbars happen only on a visible screen. Turning parental control on or off first opens the
 * PIN screen in validate mode with a result code. The fragment result listener then matches that
 * code to decide which state to apply. Settings are reloaded on each resume.
 */
package com.talnemex.smartphone.screens.personal.security

import android.os.Bundle
import android.os.SystemClock
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentSecurityBinding
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.screens.common.runWithWarningIfNeed
import com.talnemex.smartphone.screens.personal.security.pin.PinTarget
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SecurityFragment : FragmentWithTwoWayBinding<FragmentSecurityBinding, SecurityViewModel>(
    FragmentSecurityBinding::inflate,
    SecurityViewModel::class,
    createViewModel = { SecurityViewModel() }
) {

    override val toolbar: Toolbar
        get() = binding.securityToolbar

    override val loading: StateFlow<Boolean>
        get() = data.loading

    // Binds the three switches and starts one collector per event or visibility flow; each
    // collector stops below RESUMED and restarts on return.
    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.run {
            securityPin.bindTo(data.pinEnabled)
            securityParentalControl.bindTo(data.parentalControlEnabled)
            securityBiometric.bindTo(data.biometricEnabled)
        }
        viewScope.launch {
            data.eventSetPin.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                binding.composeView.runWithWarningIfNeed(
                    title = R.string.create_pin_code,
                    body = R.string.set_pin_suggestion_message,
                    positive = R.string.create,
                    negative = R.string.not_now,
                    key = "PIN_CODE_CREATE",
                    resources = resources
                ) {
                    findNavController().navigate(SecurityFragmentDirections.actionSecurityToPin(PinTarget.TARGET_CREATE))
                }
            }
        }
        viewScope.launch {
            data.eventDeletePin.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                findNavController().navigate(SecurityFragmentDirections.actionSecurityToPin(PinTarget.TARGET_DELETE))
            }
        }
        viewScope.launch {
            // Enabling parental control asks for the current PIN and passes
            // PIN_RESULT_SET_PARENTAL_CONTROL; the state changes only when that code comes back
            // through the listener in initializeView.
            data.eventSetParentalControl.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                binding.composeView.runWithWarningIfNeed(
                    title = R.string.parental_control,
                    body = R.string.enable_parental_control_suggestion_message,
                    positive = R.string.activate,
                    negative = R.string.not_now,
                    key = "PARENT_CONTROL_SET",
                    resources = resources,
                    okBlock = {
                        findNavController().navigate(
                            SecurityFragmentDirections.actionSecurityToPin(
                                PinTarget.TARGET_VALIDATE,
                                PIN_RESULT_SET_PARENTAL_CONTROL
                            )
                        )
                    }
                )
            }
        }
        viewScope.launch {
            // Disabling goes straight to PIN validation with no warning step, carrying the remove
            // code instead.
            data.eventRemoveParentalControl.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                findNavController().navigate(
                    SecurityFragmentDirections.actionSecurityToPin(
                        PinTarget.TARGET_VALIDATE,
                        PIN_RESULT_REMOVE_PARENTAL_CONTROL
                    )
                )
            }
        }
        viewScope.launch {
            data.eventParentalControlResult.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                // A null message falls back to the generic completed text.
                view?.let { view ->
                    Snackbar.make(view, it ?: string(R.string.completed), Snackbar.LENGTH_LONG).show()
                }
            }
        }
        viewScope.launch {
            // The change-PIN button is only offered while a PIN exists.
            data.pinEnabled.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                binding.securityChangePin.isVisible = it
            }
        }
        viewScope.launch {
            data.biometricVisible.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                binding.securityBiometric.isVisible = it
            }
        }
        viewScope.launch {
            data.parentalControlVisible.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                binding.securityParentalControl.isVisible = it
                binding.securityParentalControlLabel.isVisible = it
            }
        }
    }

    // Sets visibility from the current values at once, since the collectors above only apply
    // values after the screen reaches RESUMED.
    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.run {
            securityChangePin.isVisible = data.pinEnabled.value
            securityParentalControl.isVisible = data.parentalControlVisible.value
            securityParentalControlLabel.isVisible = data.parentalControlVisible.value
            securityBiometric.isVisible = data.biometricVisible.value

            // Captured by the click listener, so it starts at zero for each new view and persists
            // across taps. Example: a tap at 1000 ms is accepted and stored, a tap at 1300 ms (300
            // < 400) is dropped without updating the time, and a tap at 1450 ms (450) is accepted.
            var lastClickTime = 0L
            securityChangePin.setOnClickListener {
                // Ignore repeated taps within 400 ms
                if (SystemClock.elapsedRealtime() - lastClickTime < 400) {
                    return@setOnClickListener
                } else {
                    lastClickTime = SystemClock.elapsedRealtime()
                }
                findNavController().navigate(SecurityFragmentDirections.actionSecurityToPin(PinTarget.TARGET_UPDATE))
            }
        }
        // A missing or unknown result code changes no setting, but the completed snackbar is still
        // shown.
        setFragmentResultListener("KEY_PIN_RESULT") { _, bundle ->
            when (bundle.getString("KEY_PIN_RESULT_CODE")) {
                PIN_RESULT_REMOVE_PARENTAL_CONTROL -> data.changeParentalControl(false)
                PIN_RESULT_SET_PARENTAL_CONTROL -> data.changeParentalControl(true)
            }
            view?.let {
                Snackbar.make(it, string(R.string.completed), Snackbar.LENGTH_LONG).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes state every time the screen comes back to the foreground, including when
        // returning from the PIN screen.
        data.reloadSecuritySettings(true)
    }

    companion object {
        /**
         * Each code is sent to the PIN screen as a navigation argument and compared against
         * KEY_PIN_RESULT_CODE in the result listener, so the two strings must stay distinct.
         */
        private const val PIN_RESULT_REMOVE_PARENTAL_CONTROL = "CODE_REMOVE_PARENTAL_CONTROL"
        private const val PIN_RESULT_SET_PARENTAL_CONTROL = "CODE_SET_PARENTAL_CONTROL"
    }
}
