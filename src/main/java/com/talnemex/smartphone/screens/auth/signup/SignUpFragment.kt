/*
 * Runs the sign-up screen. It binds the login, password and notification inputs two-way to a view
 * model and copies that model's error, loading and availability state onto the text layouts and
 * the next button. It also reacts to the model's one-shot events. Pressing Done or the next button
 * asks the model to show the EULA, and accepting it in the bottom sheet starts password sign-up.
 * An already-registered result opens a dialog whose callbacks navigate to sign-in or to password
 * reset, carrying the current login. Ready credentials are saved through the Smart Lock launcher,
 * which the view model receives when it is built.
 */
package com.talnemex.smartphone.screens.auth.signup

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventForgotPasswordButtonPressed
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.common.api.auth.config.license.SentenceWithLinks
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.common.features.viewmodels.personal.auth.LoginConfirmTarget
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentSignUpBinding
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.screens.auth.logincheck.LoginCheckTarget
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.util.view.showDialog
import kotlinx.coroutines.flow.StateFlow

class SignUpFragment : FragmentWithTwoWayBinding<FragmentSignUpBinding, SignUpViewModel>(
    FragmentSignUpBinding::inflate,
    SignUpViewModel::class,
    { bundle ->
        val args = SignUpFragmentArgs.fromBundle(bundle)
        /**
         * The factory runs with the fragment as receiver, so the cast reaches this fragment's
         * launcher. A login argument that was not passed is replaced by an empty string.
         */
        SignUpViewModel((this as SignUpFragment).smartLockLauncher, args.login ?: "")
    }
),
    EulaBottomSheetDialogFragment.OnDialogResult,
    AlreadyRegisteredDialogFragment.OnDialogResult {

    // Set up as a field initializer so it already exists when the view model factory above reads
    // it.
    private val smartLockLauncher = SmartLockHelper.SmartLockLauncher(this)

    override val toolbar: Toolbar get() = binding.signUpToolbar

    override val loading: StateFlow<Boolean> get() = data.loading

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        // Because && short-circuits, the EULA check runs only for the Done action. The event
        // counts as consumed only when tryShowEulaDialog returns true.
        binding.signUpPasswordText.setOnEditorActionListener { _, actionId, _ ->
            actionId == EditorInfo.IME_ACTION_DONE && data.tryShowEulaDialog()
        }
        // Ignore repeated clicks within 400 ms
        var lastClickTime = 0L
        binding.signUpNextButton.setOnClickListener {
            // The time is recorded only for clicks that get through. With clicks at 1000, 1300 and
            // 1450 ms, the second is ignored (300 < 400) and the third passes (450 since 1000).
            if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return@setOnClickListener
            lastClickTime = SystemClock.elapsedRealtime()
            data.tryShowEulaDialog()
        }
        // Errors are disabled while a field has focus and re-enabled when it loses focus, so a
        // message shows only after the user leaves the field.
        binding.signUpLoginText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            data.setLoginErrorEnabled(!hasFocus)
        }
        binding.signUpPasswordText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            data.setPasswordErrorEnabled(!hasFocus)
        }

        // The hint shows the password minimum length taken from the auth config.
        binding.signUpPasswordLayout.hint = string(R.string.password_with_n_symbols, data.authConfig.passwordMinLength)
        binding.signUpLoginLayout.hint = data.loginHint
        binding.signUpLoginText.inputType = data.loginInputType
        binding.signUpLoginText.showKeyboard()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        bindTo(binding.signUpLoginText, data.login)
        bindTo(binding.signUpPasswordText, data.password)
        bindTo(binding.signUpNotificationCheck, data.notifications)

        // The error text is always assigned, but it is displayed only when the enabled flag is set
        // and the message is not blank.
        val onLoginErrorChanged = {
            binding.signUpLoginLayout.error = data.loginError.value
            binding.signUpLoginLayout.isErrorEnabled =
                data.loginErrorEnabled.value && !data.loginError.value.isNullOrBlank()
        }
        val onPasswordErrorChanged = {
            binding.signUpPasswordLayout.error = data.passwordError.value
            binding.signUpPasswordLayout.isErrorEnabled =
                data.passwordErrorEnabled.value && !data.passwordError.value.isNullOrBlank()
        }
        val onLoadingOrAvailabilityOrLoginOrPasswordChanged = {
            binding.signUpNextButton.isEnabled = data.hasAvailabilityAndLoginAndPassword()
        }
        // Applies the current state right away, since the collectors below deliver values only
        // while the fragment is resumed.
        onLoginErrorChanged()
        onPasswordErrorChanged()
        onLoadingOrAvailabilityOrLoginOrPasswordChanged()

        data.eventShowEula.collectWhenResumed { showEulaAcceptanceDialog() }
        data.eventAlreadyRegistered.collectWhenResumed { showAlreadyRegisteredDialog(it) }
        // Null events are skipped, and the pair's two parts are passed to saveCredentials in
        // order.
        data.eventCredentialsReady.collectWhenResumed {
            if (it != null) {
                data.saveCredentials(it.first, it.second)
            }
        }

        // Opens the login confirmation screen with the sign-up target and the event's value.
        data.eventLoginConfirm.collectWhenResumed {
            findNavController().navigate(
                SignUpFragmentDirections.actionSignUpToLoginConfirm(LoginConfirmTarget.TARGET_SIGN_UP, it)
            )
        }

        // Loading, availability, login and password all recompute whether the next button is
        // enabled.
        data.userAvailability.collectWhenResumed {
            onLoadingOrAvailabilityOrLoginOrPasswordChanged()
        }
        loading.collectWhenResumed {
            onLoadingOrAvailabilityOrLoginOrPasswordChanged()
        }
        data.login.collectWhenResumed {
            onLoadingOrAvailabilityOrLoginOrPasswordChanged()
        }
        data.password.collectWhenResumed {
            onLoadingOrAvailabilityOrLoginOrPasswordChanged()
        }
        data.loginError.collectWhenResumed {
            onLoginErrorChanged()
        }
        data.loginErrorEnabled.collectWhenResumed {
            onLoginErrorChanged()
        }
        data.passwordError.collectWhenResumed {
            onPasswordErrorChanged()
        }
        data.passwordErrorEnabled.collectWhenResumed {
            onPasswordErrorChanged()
        }
        // Null values are ignored, so a submit error already shown is not cleared here.
        data.submitError.collectWhenResumed {
            it?.let { submitError ->
                binding.showSignUpSubmitError(submitError)
            }
        }
    }

    internal fun showAlreadyRegisteredDialog(error: CharSequence) {
        showDialog(AlreadyRegisteredDialogFragment.newInstance(error), TAG_ALREADY_REGISTERED)
    }

    private fun showEulaAcceptanceDialog() {
        // No dialog opens if the host is not a MainActivity or the sentence text cannot be built.
        val activity = activity as? MainActivity ?: return
        val sentence = SentenceWithLinks.Builder(R.string.license_links_sign_up_v3)
            .addLink(R.string.license_links_in_sentence_user_agreement, data.authConfig.eulaPath)
            .addLink(R.string.license_links_in_sentence_privacy_policy, data.authConfig.privacyPath)
            .build()
            .buildSentenceTextString(activity) ?: return
        showDialog(EulaBottomSheetDialogFragment.newInstance(sentence), TAG_EULA_DIALOG)
    }

    // Dismisses the sheet before signing up, so sign-up runs only after explicit acceptance.
    override fun onEulaAccepted(dialog: EulaBottomSheetDialogFragment) {
        dialog.dismiss()
        data.trySignUpByPassword()
    }

    override fun onSignIn(dialog: AlreadyRegisteredDialogFragment) {
        dialog.dismiss()
        // Passes the login currently typed on this screen.
        findNavController().navigate(SignUpFragmentDirections.actionSignUpToSignIn(data.login.value))
    }

    override fun onForgotPassword(dialog: AlreadyRegisteredDialogFragment) {
        dialog.dismiss()
        // The analytics event is sent before navigating to the login check with the reset-password
        // target.
        Analytics.sendEvent(eventForgotPasswordButtonPressed())
        findNavController().navigate(
            SignUpFragmentDirections.actionSignUpToLoginCheck(
                LoginCheckTarget.TARGET_RESET_PASSWORD,
                data.login.value
            )
        )
    }

    companion object {
        /**
         * These tags identify each dialog when showDialog shows it.
         */
        private const val TAG_EULA_DIALOG = "TAG_EULA_DIALOG"
        private const val TAG_ALREADY_REGISTERED = "TAG_ALREADY_REGISTERED"
    }
}
