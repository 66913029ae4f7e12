/*
 * Maps the configured login type and the detected username type to user-facing strings, keyboard
 * input types and confirmation rules. Most helpers choose a string resource with a when and
 * resolve it through the application's resources. The login type decides first, and the username
 * type only matters when the login type is neither EMAIL nor PHONE. The last three helpers read
 * the global auth config on each call.
 */
package com.talnemex.common.api.auth

import android.text.InputType
import com.talnemex.common.R
import com.talnemex.common.api.auth.config.AuthConfigItem
import com.talnemex.common.api.auth.items.UserAvailabilityItem
import com.talnemex.common.configs.getGlobalConfig
import com.talnemex.libapplication.ApplicationBase
import kotlin.text.Regex

object AuthUtils {

    @JvmStatic
    fun getUserLoginHint(authType: AuthConfigItem.AuthType): String =
        when (authType) {
            AuthConfigItem.AuthType.EMAIL -> R.string.email
            AuthConfigItem.AuthType.PHONE -> R.string.mobile_phone_number
            AuthConfigItem.AuthType.USERNAME -> R.string.mobile_phone_number_or_email
            else -> null
        }?.let { ApplicationBase.instance.resources.getString(it) } ?: ""

    /**
     * PHONE gives a phone keypad, EMAIL an email text field, and any other type plain text.
     */
    fun getUserLoginInputType(authType: AuthConfigItem.AuthType): Int =
        when (authType) {
            AuthConfigItem.AuthType.PHONE -> InputType.TYPE_CLASS_PHONE
            AuthConfigItem.AuthType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            else -> InputType.TYPE_CLASS_TEXT
        }

    /**
     * For example, EMAIL always picks the email prompt, while USERNAME with type MSISDN picks the
     * phone prompt.
     */
    fun getRegisterPrompt(authType: AuthConfigItem.AuthType, type: UserAvailabilityItem.Type): String =
        when (authType) {
            AuthConfigItem.AuthType.EMAIL -> R.string.user_not_found_create_acc_email
            AuthConfigItem.AuthType.PHONE -> R.string.user_not_found_create_acc_phone
            else -> when (type) {
                UserAvailabilityItem.Type.EMAIL -> R.string.user_not_found_create_acc_email
                UserAvailabilityItem.Type.MSISDN -> R.string.user_not_found_create_acc_phone
                else -> R.string.user_not_found_create_acc_email_phone
            }
        }.let { ApplicationBase.instance.resources.getString(it) ?: "" }

    /**
     * Each resource is a format string whose placeholder is filled with the short app name.
     */
    fun getSignUpPrompt(authType: AuthConfigItem.AuthType): String = when (authType) {
        AuthConfigItem.AuthType.EMAIL -> String.format(
            ApplicationBase.instance.resources.getString(R.string.password_reset_login_text_hint_email),
            ApplicationBase.instance.resources.getString(R.string.app_name_short)
        )
        AuthConfigItem.AuthType.PHONE -> String.format(
            ApplicationBase.instance.resources.getString(R.string.password_reset_login_text_hint_phone),
            ApplicationBase.instance.resources.getString(R.string.app_name_short)
        )
        else -> String.format(
            ApplicationBase.instance.resources.getString(R.string.password_reset_login_text_hint_phone_or_email),
            ApplicationBase.instance.resources.getString(R.string.app_name_short)
        )
    }

    /**
     * phoneOrEmail fills the placeholder of whichever resource the username type selects.
     */
    fun getEnterVerificationCodeHint(usernameType: UserAvailabilityItem.Type, phoneOrEmail: String) = String.format(
        ApplicationBase.instance.resources.getString(
            when (usernameType) {
                UserAvailabilityItem.Type.EMAIL -> R.string.enter_verification_code_that_was_sent_email
                UserAvailabilityItem.Type.MSISDN -> R.string.enter_verification_code_that_was_sent_phone
                else -> R.string.enter_verification_code_that_was_sent
            }
        ), phoneOrEmail
    )

    fun getAlreadyRegisteredMessage(type: UserAvailabilityItem.Type): String =
        ApplicationBase.instance.resources.getString(
            when (type) {
                UserAvailabilityItem.Type.EMAIL -> R.string.email_already_registered
                UserAvailabilityItem.Type.MSISDN -> R.string.phone_already_registered
                else -> R.string.phone_or_email_already_registered
            }
        )

    /**
     * Any username type other than EMAIL or MSISDN falls back to the generic username message.
     */
    fun getInvalidCredentialsError(usernameType: UserAvailabilityItem.Type): String =
        ApplicationBase.instance.resources.getString(
            when (usernameType) {
                UserAvailabilityItem.Type.EMAIL -> R.string.invalid_email_or_password_error
                UserAvailabilityItem.Type.MSISDN -> R.string.invalid_phone_or_password_error
                else -> R.string.invalid_username_or_password_error
            }
        )

    /**
     * Unlisted auth types get the same empty-string fallback as in getUserLoginHint.
     */
    fun getPasswordPrompt(authType: AuthConfigItem.AuthType): String = when (authType) {
        AuthConfigItem.AuthType.EMAIL -> R.string.get_password_by_email
        AuthConfigItem.AuthType.PHONE -> R.string.get_password_by_sms
        AuthConfigItem.AuthType.USERNAME -> R.string.get_password_by_sms_or_email
        else -> null
    }?.let { ApplicationBase.instance.resources.getString(it) } ?: ""

    /**
     * The count is passed as text, so the resource's placeholder receives "8" rather than the
     * number 8.
     */
    fun getPasswordLengthError(symbolCount: Int): String =
        ApplicationBase.instance.resources.getString(R.string.password_should_contains_n_symbols, symbolCount.toString())

    fun getInvalidPhoneOrEmailError(authType: AuthConfigItem.AuthType): String =
        when (authType) {
            AuthConfigItem.AuthType.EMAIL -> R.string.invalid_email_format_error
            AuthConfigItem.AuthType.PHONE -> R.string.invalid_phone_format_error
            AuthConfigItem.AuthType.USERNAME -> R.string.invalid_phone_or_email_format_error
            else -> null
        }?.let { ApplicationBase.instance.resources.getString(it) } ?: ""

    /**
     * Mirrors getRegisterPrompt: an EMAIL or PHONE login type wins, and otherwise the username
     * type chooses the hint.
     */
    fun getLoginCheckHint(authType: AuthConfigItem.AuthType, type: UserAvailabilityItem.Type): String {
        val hintRes = when (authType) {
            AuthConfigItem.AuthType.EMAIL -> R.string.email_for_password_recovery_description
            AuthConfigItem.AuthType.PHONE -> R.string.phone_for_password_recovery_description
            else -> when (type) {
                UserAvailabilityItem.Type.EMAIL -> R.string.email_for_password_recovery_description
                UserAvailabilityItem.Type.MSISDN -> R.string.phone_for_password_recovery_description
                else -> R.string.email_or_phone_for_password_recovery_description
            }
        }
        return ApplicationBase.instance.resources.getString(hintRes)
    }

    /**
     * Non-digits are stripped only under a PHONE login field, so "+1 (555) 010-20" becomes
     * "155501020"; other login types pass through unchanged.
     */
    fun removeFormattingIfNeeded(login: String): String =
        if (getGlobalConfig().authConfig.loginFieldType == AuthConfigItem.AuthType.PHONE) login.replace(Regex("[^0-9]"), "") else login

    /**
     * Because && binds tighter than ||, this is true for EMAIL with CODE confirmation or MSISDN
     * with SMS confirmation, and false for any other pairing.
     */
    fun isConfirmationByCode(type: UserAvailabilityItem.Type): Boolean =
        type == UserAvailabilityItem.Type.EMAIL && getGlobalConfig().authConfig.emailConfirmationType == AuthConfigItem.EmailConfirmationType.CODE ||
            type == UserAvailabilityItem.Type.MSISDN && getGlobalConfig().authConfig.phoneConfirmationType == AuthConfigItem.PhoneConfirmationType.SMS

    /**
     * True only for MSISDN when phone confirmation is CALL; an MSISDN with SMS confirmation is
     * covered by isConfirmationByCode instead.
     */
    fun isConfirmationByPhone(type: UserAvailabilityItem.Type): Boolean =
        type == UserAvailabilityItem.Type.MSISDN && getGlobalConfig().authConfig.phoneConfirmationType == AuthConfigItem.PhoneConfirmationType.CALL
}
