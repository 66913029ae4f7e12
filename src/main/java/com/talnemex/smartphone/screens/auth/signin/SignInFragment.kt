/*
 * Runs the sign-in screen: it shapes the form from the view model's auth config, binds the login
 * and password fields two-way to view model state, and reacts to that state. initializeView wires
 * click, editor and focus listeners and sets each control's visibility from the login form type
 * and the enabled social providers. onViewLifecycleCreated subscribes to the view model's flows
 * while the view is resumed: error, loading and input changes recompute field errors, the submit
 * button and the forgot-password text, and one-shot events open dialogs or navigate. The
 * unknown-login dialog reports a sign-up choice back through onSignUp.
 */
package com.talnemex.smartphone.screens.auth.signin

import android.app.Activity
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.Modifier
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.common.api.auth.AuthUtils
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.common.api.auth.config.AuthConfigItem
import com.talnemex.common.api.auth.config.SocialType
import com.talnemex.kotlin.extensions.view.setOnClickWithDoubleCheck
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.phoneformat.PhoneFormatHelper
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentSignInBinding
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.screens.auth.logincheck.LoginCheckTarget
import com.talnemex.smartphone.screens.auth.logincheck.UnknownLoginDialogFragment
import com.talnemex.smartphone.util.view.showDialog
import kotlinx.coroutines.flow.StateFlow

/**
 * Implementing OnDialogResult lets the unknown-login dialog shown by showUnknownLoginDialog call
 * back into onSignUp on this fragment.
 */
class SignInFragment : FragmentWithTwoWayBinding<FragmentSignInBinding, SignInViewModel>(
    FragmentSignInBinding::inflate,
    SignInViewModel::class,
    SignInViewModelFactory
), UnknownLoginDialogFragment.OnDialogResult {

    /**
     * Built in the property initializer, so the launcher exists from the moment the fragment is
     * constructed.
     */
    internal val smartLockLauncher = SmartLockHelper.SmartLockLauncher(this)

    /**
     * Lazy because requireContext throws until the fragment is attached; the helper is first read
     * inside view-lifecycle collectors, by which time a context exists.
     */
    internal val phoneHelper: PhoneFormatHelper by lazy {
        PhoneFormatHelper(requireContext())
    }

    override val toolbar: Toolbar
        get() = binding.signInToolbar

    /**
     * The base class reads this flow, and it is also one of the gates on the submit button below.
     */
    override val loading: StateFlow<Boolean>
        get() = data.loading

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        with(binding) {
            // The listener's return value marks the action as handled: for Done it is whatever
            // signInByPassword returns, and any other action returns false so the keyboard's
            // default handling still runs.
            signInPasswordText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    data.signInByPassword()
                } else {
                    false
                }
            }

            // An explicit form resets the password by a code; an implicit one sends a one-time password.
            signInForgotPassword.setOnClickWithDoubleCheck {
                if (data.authConfig.loginFormType.isExplicit()) {
                    // The current login is passed along so the check screen starts with what the
                    // user already typed.
                    findNavController().navigate(
                        SignInFragmentDirections.actionSignInToLoginCheck(LoginCheckTarget.TARGET_RESET_PASSWORD, data.login.value)
                    )
                } else {
                    data.requestOrResetPassword()
                }
            }

            // Each social button opens the same social sign-in destination and differs only in the
            // SocialType it passes.
            signInFacebook.setOnClickWithDoubleCheck {
                findNavController()
                    .navigate(SignInFragmentDirections.actionSignInToSocialSignIn(SocialType.FACEBOOK))
            }

            signInVk.setOnClickWithDoubleCheck {
                findNavController()
                    .navigate(SignInFragmentDirections.actionSignInToSocialSignIn(SocialType.VK))
            }

            signInOk.setOnClickWithDoubleCheck {
                findNavController().navigate(SignInFragmentDirections.actionSignInToSocialSignIn(SocialType.ODNOKLASSNIKI))
            }

            signInRegister.setOnClickWithDoubleCheck {
                findNavController().navigate(SignInFragmentDirections.actionSignInToSignUp())
            }

            signInSubmit.setOnClickWithDoubleCheck {
                data.signInByPassword()
            }

            signInMsisdn.setOnClickWithDoubleCheck {
                data.requestPasswordWithMsisdn()
            }

            // Errors stay hidden while the field has focus and are enabled once focus leaves; on
            // any focus change the login's availability is checked again with false as the second
            // argument.
            signInLoginText.setOnFocusChangeListener { _, hasFocus ->
                data.setLoginErrorEnabled(!hasFocus)
                signInLoginText.text?.let {
                    data.updateUserAvailability(it.toString(), false)
                }
            }

            // Leaving or entering the password field also rechecks the login text, not the
            // password.
            signInPasswordText.setOnFocusChangeListener { _, hasFocus ->
                data.setPasswordErrorEnabled(!hasFocus)
                signInLoginText.text?.let {
                    data.updateUserAvailability(it.toString(), false)
                }
            }
            signInLoginLayout.hint = data.loginHint
            signInLoginText.setInputType(data.loginInputType)
            // The login field, password field, forgot link and submit button are shown only for
            // EXPLICIT or IMPLICIT forms; for SOCIAL_ONLY only signInOnlySocial and the social
            // buttons remain.
            signInLoginLayout.isVisible =
                data.authConfig.loginFormType in listOf(
                    AuthConfigItem.LoginFormType.EXPLICIT,
                    AuthConfigItem.LoginFormType.IMPLICIT
                )
            signInPasswordLayout.hint = string(R.string.password_with_n_symbols, data.authConfig.passwordMinLength)
            signInPasswordLayout.isVisible =
                data.authConfig.loginFormType in listOf(
                    AuthConfigItem.LoginFormType.EXPLICIT,
                    AuthConfigItem.LoginFormType.IMPLICIT
                )
            signInForgotPassword.isVisible =
                data.authConfig.loginFormType in listOf(
                    AuthConfigItem.LoginFormType.EXPLICIT,
                    AuthConfigItem.LoginFormType.IMPLICIT
                )
            signInSubmit.isVisible =
                data.authConfig.loginFormType in listOf(
                    AuthConfigItem.LoginFormType.EXPLICIT,
                    AuthConfigItem.LoginFormType.IMPLICIT
                )
            signInOnlySocial.isVisible =
                data.authConfig.loginFormType == AuthConfigItem.LoginFormType.SOCIAL_ONLY

            signInFacebook.isVisible = data.authConfig.socialAuth.contains(SocialType.FACEBOOK)
            signInVk.isVisible = data.authConfig.socialAuth.contains(SocialType.VK)
            signInOk.isVisible = data.authConfig.socialAuth.contains(SocialType.ODNOKLASSNIKI)

            // Registration is offered only with the EXPLICIT form type.
            signInRegister.isVisible = data.authConfig.loginFormType == AuthConfigItem.LoginFormType.EXPLICIT

            // Reads the isVisible values set just above, so it must stay after them. For example,
            // IMPLICIT with no social providers hides every listed button (register needs
            // EXPLICIT), so the caption is hidden too.
            signInOrCaption.isVisible =
                data.authConfig.loginFormType != AuthConfigItem.LoginFormType.SOCIAL_ONLY && listOf(
                    signInFacebook.isVisible,
                    signInVk.isVisible,
                    signInOk.isVisible,
                    signInRegister.isVisible
                ).any { it }

            // Hidden when the privacy text is blank, but the Compose content is still set either
            // way.
            signInOperatorContent.isGone = data.privacyText.isBlank()

            signInOperatorContent.setContent {
                MdcTheme {
                    SignInPrivacyText(this@SignInFragment)
                }
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        with(binding) {
            // Typing updates data.login and data.password, and values set in the view model flow
            // back into the fields.
            bindTo(signInLoginText, data.login)
            bindTo(signInPasswordText, data.password)

            // An error appears only when it is enabled and non-empty; an empty string is turned
            // into null so the layout clears its error instead of showing a blank one.
            fun onLoginErrorChanged() {
                signInLoginLayout.error = if (data.loginErrorEnabled.value) {
                    data.loginError.value?.takeIf { it.isNotEmpty() }
                } else {
                    null
                }
            }

            fun onPasswordErrorChanged() {
                signInPasswordLayout.error = if (data.passwordErrorEnabled.value) {
                    data.passwordError.value?.takeIf { it.isNotEmpty() }
                } else {
                    null
                }
            }

            // The button text is set only for a non-null value, using the phone number formatted
            // by phoneHelper.
            data.msisdn.collectWhenResumed {
                // The button hides when there is no msisdn.
                signInMsisdn.isVisible = it?.msisdn != null
                it?.let { signInMsisdn.text = string(R.string.reg_phone_error_insert_message, phoneHelper.format(it.msisdn)) }
            }

            fun updateSendPasswordButtonState() {
                signInForgotPassword.text = getForgotPasswordText()
            }

            // Submit is enabled only when nothing is loading and both login and password are
            // non-empty. User availability is not part of the condition; its changes only trigger
            // this recompute.
            fun onLoadingOrAvailabilityOrLoginOrPasswordChanged() {
                signInSubmit.isEnabled =
                    !loading.value
                            && data.login.value.isNotEmpty()
                            && data.password.value.isNotEmpty()

                updateSendPasswordButtonState()
            }

            // Run once up front so the views are correct before any flow emits.
            onLoginErrorChanged()
            onPasswordErrorChanged()
            onLoadingOrAvailabilityOrLoginOrPasswordChanged()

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
            // Null or empty errors produce no toast.
            data.submitError.collectWhenResumed {
                if (!it.isNullOrEmpty()) {
                    Toast.makeText(root.context, it, Toast.LENGTH_SHORT).show()
                }
            }
            data.eventShowProviderDialog.collectWhenResumed {
                ProvidersDialogFragment.show(childFragmentManager)
            }

            data.eventAuthCompleted.collectWhenResumed {
                // This phone is linked to the account, then who is watching is asked.
                navigateToLinkDevice(it, this@SignInFragment)
            }
            // The confirmation dialog shows the formatted login in its title and message. Only OK
            // does anything, requesting a password for the number; there is no cancel button, so
            // dismissing it sends no request.
            data.eventShowConfirmation.collectWhenResumed { credentials ->
                phoneHelper.format(credentials.formattedLogin).let { formattedLogin ->
                    AlertDialog.Builder(requireContext())
                        .setTitle(string(R.string.sign_in_confirm_phone_title, formattedLogin))
                        .setMessage(
                            string(
                                R.string.sign_in_confirm_phone_message,
                                formattedLogin
                            )
                        )
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            data.requestPasswordWithMsisdn()
                        }
                        .show()
                }
            }

            // With the IMPLICIT form the unknown-login event is never collected, so no
            // unknown-login dialog is shown.
            if (data.authConfig.loginFormType != AuthConfigItem.LoginFormType.IMPLICIT) {
                data.eventUnknownLogin.collectWhenResumed { login ->
                    showUnknownLoginDialog(login)
                }
            }

            // Each countdown tick rewrites the forgot-password text so it shows the remaining
            // value.
            data.countDownTimer.collectWhenResumed {
                updateSendPasswordButtonState()
            }
        }
    }

    // Countdown text while a resend is pending, otherwise the forgot-password text or the login-type prompt.
    internal fun getForgotPasswordText(): String = data.countDownTimer.value?.let {
        // Example: with a timer value of 30 this returns get_password_after formatted with 30.
        // With a null timer and an explicit form it returns the forgot-password question; with a
        // null timer and any other form the middle branch yields null and the elvis falls through
        // to the prompt for loginFieldType.
        string(R.string.get_password_after, it)
    } ?: (if (data.authConfig.loginFormType.isExplicit()) {
        string(R.string.forgot_your_password_question)
    } else {
        null
    }) ?: AuthUtils.getPasswordPrompt(data.authConfig.loginFieldType)

    internal fun showUnknownLoginDialog(login: CharSequence) {
        // The dialog is shown under the fixed tag TAG_UNKNOWN_LOGIN.
        showDialog(UnknownLoginDialogFragment.newInstance(login), "TAG_UNKNOWN_LOGIN")
    }

    /**
     * Closes the dialog first, then opens sign-up with the entered login so it need not be typed
     * again.
     */
    override fun onSignUp(dialog: UnknownLoginDialogFragment) {
        dialog.dismiss()
        findNavController().navigate(
            SignInFragmentDirections.actionSignInToSignUp(data.login.value)
        )
    }
}
