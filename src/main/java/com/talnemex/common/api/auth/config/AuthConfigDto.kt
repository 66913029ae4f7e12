/*
 * Holds the authentication setup as nested immutable classes with no logic. A login form block
 * covers confirmation rules, field length limits, cellular auth, the notifications checkbox,
 * social providers and the phone prefix. A meta block holds paths to the legal documents and
 * custom texts.
 */
package com.talnemex.common.api.auth.config

class AuthConfigDto(
    val login_form: LoginForm,
    val meta_description: MetaDescription
) {

    class LoginForm(
        val login_form_type: String,
        val confirmation: AuthConfirmation,
        val fields_format: FieldsFormat,
        val cellular_auth: CellularAuth,
        val notifications_checkbox: NotificationsCheckbox,
        val social_auth: List<String>,
        val login_field_type: String,
        val registration_field_type: String,
        val phone_prefix: String
    )

    class AuthConfirmation(
        val email_confirmation: Boolean,
        val phone_confirmation: Boolean,
        val email_confirmation_type: String,
        val phone_confirmation_type: String,
        val phone_confirmation_number: String
    )

    /**
     * Minimum lengths for login and password input; nothing here checks that they are positive.
     */
    class FieldsFormat(
        val login_min_length: Int,
        val password_min_length: Int
    )

    class CellularAuth(
        val cellular_auth_enable: Boolean,
        val cellular_auth_text: String
    )

    class NotificationsCheckbox(
        val notifications_checkbox_enable: Boolean,
        val default_value: Boolean
    )

    class MetaDescription(
        val eula_path: String,
        val privacy_path: String,
        val license_text: String,
        val auth_custom_text: String,
        val registration_custom_text: String
    )
}
