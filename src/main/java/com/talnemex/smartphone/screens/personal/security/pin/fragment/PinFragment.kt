/*
 * Runs a multi-step PIN flow (create, change, drop or validate a PIN) by mirroring PinViewModel
 * state into a pin view and passing the user's input back. The view model is built from navigation
 * arguments inside a Toothpick sub scope. initializeView seeds the view with the current values
 * and wires its listeners, and onViewLifecycleCreated keeps the view updated while the screen is
 * resumed. The current step decides the title, password mode and the forgot and biometric actions.
 * Completion or back events publish a "KEY_PIN_RESULT" fragment result and leave the screen, and
 * both toolbar home and system back go through previousStepOrBack.
 */
package com.talnemex.smartphone.screens.personal.security.pin.fragment

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentPinBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.personal.security.pin.PinTarget
import com.talnemex.smartphone.screens.personal.security.pin.PinViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class PinFragment : MvvmDiFragment<FragmentPinBinding, PinViewModel>(
    FragmentPinBinding::inflate,
    PinViewModel::class,
    { bundle ->
        val args = PinFragmentArgs.fromBundle(bundle)
        /**
         * Opens a sub scope keyed by PinViewModel under the root scope and hands it to the view
         * model.
         */
        val scope = KTP.openRootScope()
            .openSubScope(PinViewModel::class.java)
        /**
         * A blank title becomes null, so the validate target falls back to the enter-PIN string
         * rather than showing an empty toolbar title.
         */
        PinViewModel(
            args.target,
            args.resultCode,
            args.title?.takeIf { str -> str.isNotBlank() },
            scope
        )
    }
) {

    override val toolbar: Toolbar
        get() = binding.pinToolbar

    // Set only between onResume and onPause, so back presses are intercepted only while the screen
    // is in the foreground.
    private var backPressedCallback: OnBackPressedCallback? = null

    override fun initializeView(bundle: Bundle?) {
        super.initializeView(bundle)

        // The toolbar title follows the target, while the pin view's own title follows the step.
        // The when has no else, so a new PinTarget value needs a branch here.
        toolbar.title = when (data.target) {
            PinTarget.TARGET_CREATE -> string(R.string.create_pin_code)
            PinTarget.TARGET_UPDATE -> string(R.string.change_pin_code)
            PinTarget.TARGET_DELETE -> string(R.string.drop_pin_code)
            PinTarget.TARGET_VALIDATE -> data.defaultTitle ?: string(R.string.enter_pin_code)
        }

        // Seeds the view from the current values so a recreated view is filled at once, before the
        // collectors start at RESUMED.
        binding.pinView.apply {
            digitsString = data.pin.value
            password = data.password.value

            errorPin = data.pinError.value
            errorPassword = data.passwordError.value

            title = titleFromStep()
            setPasswordEnteringMode(isPasswordEnteringFromStep())

            // A submit is attempted on every digit change, and the view model decides whether the
            // PIN is ready.
            onDigitsStringChangedListener = {
                data.pin.value = it
                data.trySubmitPin()
            }

            // Typing only stores the password; submitting happens in onPasswordSubmitted.
            onPasswordChanged = {
                data.password.value = it
            }

            onPasswordSubmitted = {
                data.password.value = it
                data.trySubmitPassword()
            }

            // Reads the fragment's own loading value, while later updates come from data.loading.
            setLoading(this@PinFragment.loading.value)
            onForgotPin = onForgotPinFromStep()
            onBiometricAuth = onBiometricAuthFromStep()
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        // flowWithLifecycle cancels collection below RESUMED and restarts it on return.
        val state = Lifecycle.State.RESUMED

        viewScope.launch {
            data.pin.flowWithLifecycle(lifecycle, state).collectLatest {
                binding.pinView.digitsString = it
            }
        }

        viewScope.launch {
            data.pinError.flowWithLifecycle(lifecycle, state).collectLatest {
                binding.pinView.errorPin = it
            }
        }

        viewScope.launch {
            data.loading.flowWithLifecycle(lifecycle, state).collectLatest {
                binding.pinView.setLoading(it)
            }
        }

        // Title, mode and available actions all depend on the current step
        viewScope.launch {
            // The helpers read data.step.value rather than the emitted value, so they rely on the
            // flow's value already matching the emission.
            data.step.flowWithLifecycle(lifecycle, state).collectLatest {
                binding.pinView.apply {
                    setPasswordEnteringMode(isPasswordEnteringFromStep())
                    title = titleFromStep()
                    onForgotPin = onForgotPinFromStep()
                    onBiometricAuth = onBiometricAuthFromStep()
                }
            }
        }

        viewScope.launch {
            data.password.flowWithLifecycle(lifecycle, state).collectLatest {
                binding.pinView.password = it
            }
        }

        viewScope.launch {
            data.passwordError.flowWithLifecycle(lifecycle, state).collectLatest {
                binding.pinView.errorPassword = it
            }
        }

        viewScope.launch {
            // The caller gets the result code from the arguments. The result is set before goBack
            // so it is delivered to the screen that opened this one.
            data.eventCompleted.flowWithLifecycle(lifecycle, state).collectLatest {
                setFragmentResult(
                    "KEY_PIN_RESULT",
                    bundleOf("KEY_PIN_RESULT_CODE" to data.resultCode)
                )
                goBack()
            }
        }

        viewScope.launch {
            // The fixed code "BACK_PRESSED" lets the caller tell an abandoned flow from a finished
            // one.
            data.eventBack.flowWithLifecycle(lifecycle, state).collectLatest {
                setFragmentResult(
                    "KEY_PIN_RESULT",
                    bundleOf("KEY_PIN_RESULT_CODE" to "BACK_PRESSED")
                )
                goBack()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            // The Boolean from previousStepOrBack is returned as the handled flag.
            android.R.id.home -> data.previousStepOrBack()
            else -> false
        }

    // Only the two password steps switch the view to password input.
    fun isPasswordEnteringFromStep(): Boolean = when (data.step.value) {
        PinViewModel.Step.ENTER_PASSWORD_TO_UPDATE,
        PinViewModel.Step.ENTER_PASSWORD_TO_DELETE -> true
        else -> false
    }

    fun titleFromStep(): String = when (data.step.value) {
        PinViewModel.Step.ENTER_PIN_TO_CREATE -> R.string.create_pin_code
        PinViewModel.Step.ENTER_PIN_TO_UPDATE -> R.string.change_pin_code
        PinViewModel.Step.ENTER_PASSWORD_TO_UPDATE -> R.string.change_pin_with_password_text
        PinViewModel.Step.ENTER_PASSWORD_TO_DELETE -> R.string.drop_pin_with_password_text
        PinViewModel.Step.REPEAT_PIN_TO_CREATE,
        PinViewModel.Step.REPEAT_PIN_TO_UPDATE -> R.string.confirm_pin_code
        PinViewModel.Step.VALIDATE_PIN,
        PinViewModel.Step.VALIDATE_PIN_TO_UPDATE,
        PinViewModel.Step.VALIDATE_PIN_TO_DELETE -> R.string.enter_pin_code
    }.let {
        string(it)
    }

    // A null handler removes the forgot action; only the three validate steps offer it.
    fun onForgotPinFromStep(): (() -> Unit)? = when (data.step.value) {
        PinViewModel.Step.VALIDATE_PIN,
        PinViewModel.Step.VALIDATE_PIN_TO_UPDATE,
        PinViewModel.Step.VALIDATE_PIN_TO_DELETE -> {
            { data.forgotPin() }
        }
        else -> null
    }

    fun onBiometricAuthFromStep(): (() -> Unit)? = when {
        // Biometrics are offered only for plain VALIDATE_PIN and only when available. The dialog
        // reports failures into pinError and success into eventBiometricSucceed.
        data.isBiometricAvailable && data.step.value == PinViewModel.Step.VALIDATE_PIN -> {
            {
                data.biometricUtils.showBiometricDialog(
                    this, data.pinError, data.eventBiometricSucceed
                )
            }
        }
        else -> null
    }

    override fun onResume() {
        super.onResume()
        // If the activity is not a ComponentActivity the safe cast gives null, and no back
        // callback is registered.
        backPressedCallback = (activity as? ComponentActivity)
            ?.onBackPressedDispatcher
            ?.addCallback(this, onBackPressed = { data.previousStepOrBack() })
    }

    override fun onPause() {
        // Removing the callback on pause keeps the next onResume from stacking a second callback.
        backPressedCallback?.remove()
        backPressedCallback = null
        super.onPause()
    }

    companion object
}
