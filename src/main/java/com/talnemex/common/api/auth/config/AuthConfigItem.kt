/*
 * Holds the settings for the login and registration screens and passes them between Android
 * components through a Parcel or Java serialization. fromDto walks the nullable nested DTO and
 * falls back to empty strings, false, resource-backed minimum lengths or fixed enum constants
 * whenever a value is missing or unrecognised. Each of the four nested enums writes itself to a
 * Parcel by constant name, while its key string is used only to match DTO values. writeToParcel
 * and Creator.createFromParcel must keep the same field order and encodings, and the social list
 * is written as a count followed by its items.
 */
package com.talnemex.common.api.auth.config

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.R
import com.talnemex.kotlin.extensions.enums.WithKey
import com.talnemex.libapplication.ApplicationBase
import java.io.Serializable

/**
 * privacyText is declared in the body, not the constructor, so equals, hashCode, copy and the
 * Parcel format all ignore it; it is computed again whenever an instance is built, including
 * through fromDto and Creator.
 */
data class AuthConfigItem(
    val loginFormType: LoginFormType,
    val phoneConfirmationType: PhoneConfirmationType,
    val phoneConfirmationNumber: String,
    val emailConfirmationType: EmailConfirmationType,
    val loginMinLength: Int,
    val passwordMinLength: Int,
    val cellularAuthEnabled: Boolean,
    val cellularAuthText: String,
    val notificationsCheckboxEnabled: Boolean,
    val notificationsCheckboxDefaultValue: Boolean,
    val socialAuth: List<SocialType>,
    val loginFieldType: AuthType,
    val registrationFieldType: AuthType,
    val phonePrefix: String,
    val eulaPath: String,
    val privacyPath: String,
    val licenseText: String,
    val authCustomText: String,
    val registrationCustomText: String
) : Serializable, Parcelable {
    // The explicit login form shows the custom auth text instead of the license text when one is set
    val privacyText =
        if (loginFormType == LoginFormType.EXPLICIT && authCustomText.isNotBlank()) authCustomText else licenseText

    /**
     * Each key is the string matched against the DTO's login and registration field types; the
     * Parcel form uses name instead, so renaming a constant changes the Parcel contents while
     * changing only a key does not.
     */
    enum class AuthType(override val key: String) : WithKey, Serializable, Parcelable {
        PHONE("phone"),
        EMAIL("email"),
        USERNAME("username"),
        NONE("none");

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Only the constant name is written, and Creator reads it back with valueOf.
            out.writeString(name)
        }

        class Creator : Parcelable.Creator<AuthType> {
            override fun createFromParcel(parcel: Parcel): AuthType {
                // readString()!! throws if a null was written, and valueOf throws
                // IllegalArgumentException for a name that matches no constant.
                return AuthType.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<AuthType?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AuthType> = Creator()
        }
    }

    enum class LoginFormType(override val key: String) : WithKey, Serializable, Parcelable {
        IMPLICIT("implicit"),
        EXPLICIT("explicit"),
        SOCIAL_ONLY("social_only"),
        NONE("none");

        override fun describeContents(): Int {
            return 0
        }

        /**
         * These two helpers are plain identity checks, so SOCIAL_ONLY and NONE return false from
         * both.
         */
        fun isImplicit() = this == IMPLICIT
        fun isExplicit() = this == EXPLICIT

        /**
         * This follows the same name-based encoding as AuthType, and the matching Creator reverses
         * it.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
        }

        class Creator : Parcelable.Creator<LoginFormType> {
            override fun createFromParcel(parcel: Parcel): LoginFormType {
                return LoginFormType.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<LoginFormType?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LoginFormType> = Creator()
        }
    }

    enum class PhoneConfirmationType(override val key: String) : WithKey, Serializable, Parcelable {
        SMS("sms"),
        CALL("call"),
        NONE("none");

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The encoding is the name of the constant, so SMS is written as "SMS" and not as its key
         * "sms".
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
        }

        class Creator : Parcelable.Creator<PhoneConfirmationType> {
            override fun createFromParcel(parcel: Parcel): PhoneConfirmationType {
                return PhoneConfirmationType.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<PhoneConfirmationType?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PhoneConfirmationType> = Creator()
        }
    }

    enum class EmailConfirmationType(override val key: String) : WithKey, Serializable, Parcelable {
        CODE("code"),
        LINK("link"),
        NONE("none");

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The encoding is the constant name, read back by valueOf in the Creator below.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
        }

        class Creator : Parcelable.Creator<EmailConfirmationType> {
            override fun createFromParcel(parcel: Parcel): EmailConfirmationType {
                return EmailConfirmationType.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<EmailConfirmationType?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EmailConfirmationType> = Creator()
        }
    }

    companion object {
        /**
         * Both defaults are read once, when the companion is first initialised, so
         * ApplicationBase.instance must already be set by then.
         */
        val LOGIN_MIN_LENGTH_DEFAULT = ApplicationBase.instance.resources.getInteger(R.integer.login_min_length)
        val PASSWORD_MIN_LENGTH_DEFAULT = ApplicationBase.instance.resources.getInteger(R.integer.password_min_length)

        /**
         * EMPTY is declared after the two defaults because companion initialisers run in order,
         * and it reads them through fromDto. With a null DTO it has loginFormType NONE, both
         * confirmations NONE, both field types USERNAME, the resource minimum lengths, false
         * flags, an empty social list and empty strings.
         */
        val EMPTY = fromDto(null, ApplicationBase.instance.resources)

        /**
         * Returns the first constant in declaration order that satisfies the predicate, or default
         * when none does, for example when the lookup value is null.
         */
        private inline fun <reified T> getEnumTypeOrDefault(
            list: Array<T>,
            predicate: (T) -> Boolean,
            default: T
        ): T
                where  T : Enum<T>, T : WithKey, T : Serializable {
            return list.find { predicate(it) } ?: default
        }

        /**
         * Keys are compared exactly and case-sensitively, so "explicit" gives EXPLICIT while
         * "Explicit", null or any unknown string gives NONE.
         */
        private fun getLoginFormType(value: String?): LoginFormType = getEnumTypeOrDefault(
            list = LoginFormType.values(),
            default = LoginFormType.NONE,
            predicate = { it.key == value }
        )

        private fun getPhoneConfirmationType(value: String?): PhoneConfirmationType =
            getEnumTypeOrDefault(
                list = PhoneConfirmationType.values(),
                default = PhoneConfirmationType.NONE,
                predicate = { it.key == value }
            )

        private fun getEmailConfirmationType(value: String?): EmailConfirmationType =
            getEnumTypeOrDefault(
                list = EmailConfirmationType.values(),
                default = EmailConfirmationType.NONE,
                predicate = { it.key == value }
            )

        /**
         * Unlike the other lookups, a missing or unknown value here falls back to USERNAME, not
         * NONE; NONE results only from the literal key "none".
         */
        private fun getAuthType(value: String?): AuthType =
            getEnumTypeOrDefault(
                list = AuthType.values(),
                default = AuthType.USERNAME,
                predicate = { it.key == value }
            )

        /**
         * Every hop uses a safe call, so a null DTO, a null login_form or a null meta_description
         * gives defaults only for the fields below it. Social entries for which SocialType.parse
         * returns null are dropped by mapNotNull, so ["vk", null-parsing value] would keep just
         * the parsed one.
         */
        fun fromDto(dto: AuthConfigDto?, resources: Resources): AuthConfigItem {
            return AuthConfigItem(
                loginFormType = getLoginFormType(dto?.login_form?.login_form_type),
                phoneConfirmationType = getPhoneConfirmationType(dto?.login_form?.confirmation?.phone_confirmation_type),
                phoneConfirmationNumber = dto?.login_form?.confirmation?.phone_confirmation_number
                    ?: "",
                emailConfirmationType = getEmailConfirmationType(dto?.login_form?.confirmation?.email_confirmation_type),
                loginMinLength = dto?.login_form?.fields_format?.login_min_length
                    ?: LOGIN_MIN_LENGTH_DEFAULT,
                passwordMinLength = dto?.login_form?.fields_format?.password_min_length
                    ?: PASSWORD_MIN_LENGTH_DEFAULT,
                cellularAuthEnabled = dto?.login_form?.cellular_auth?.cellular_auth_enable
                    ?: false,
                cellularAuthText = dto?.login_form?.cellular_auth?.cellular_auth_text ?: "",
                notificationsCheckboxEnabled = dto?.login_form?.notifications_checkbox?.notifications_checkbox_enable
                    ?: false,
                notificationsCheckboxDefaultValue = dto?.login_form?.notifications_checkbox?.default_value
                    ?: false,
                socialAuth = dto?.login_form?.social_auth?.mapNotNull { SocialType.parse(it) } ?: emptyList(),
                loginFieldType = getAuthType(dto?.login_form?.login_field_type),
                registrationFieldType = getAuthType(dto?.login_form?.registration_field_type),
                phonePrefix = dto?.login_form?.phone_prefix ?: "",
                eulaPath = dto?.meta_description?.eula_path ?: "",
                privacyPath = dto?.meta_description?.privacy_path ?: "",
                licenseText = dto?.meta_description?.license_text ?: "",
                authCustomText = dto?.meta_description?.auth_custom_text ?: "",
                registrationCustomText = dto?.meta_description?.registration_custom_text ?: ""
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AuthConfigItem> = Creator()
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Three ints are turned back into
     * booleans with != 0, and the social list is rebuilt by reading a count and then that many
     * SocialType entries.
     */
    class Creator : Parcelable.Creator<AuthConfigItem> {
        /**
         * The arguments are positional, so they must stay aligned with the constructor order; any
         * mismatch shifts every later read and corrupts the rest of the object.
         */
        override fun createFromParcel(parcel: Parcel): AuthConfigItem {
            return AuthConfigItem(
                LoginFormType.CREATOR.createFromParcel(parcel),
                PhoneConfirmationType.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                EmailConfirmationType.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                (0 until parcel.readInt()).map { SocialType.CREATOR.createFromParcel(parcel) },
                AuthConfigItem.AuthType.CREATOR.createFromParcel(parcel),
                AuthConfigItem.AuthType.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AuthConfigItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero means the object holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any change to this sequence must be mirrored in Creator.createFromParcel, because a Parcel
     * carries no field names, only position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        loginFormType.writeToParcel(this, flags)
        phoneConfirmationType.writeToParcel(this, flags)
        writeString(phoneConfirmationNumber)
        emailConfirmationType.writeToParcel(this, flags)
        // Lengths are written as raw ints with no range check, so a zero or negative value from
        // the DTO survives the round trip unchanged.
        writeInt(loginMinLength)
        writeInt(passwordMinLength)
        // Booleans are encoded as 1 or 0, and the reader treats any non-zero int as true.
        writeInt(if (cellularAuthEnabled) 1 else 0)
        writeString(cellularAuthText)
        writeInt(if (notificationsCheckboxEnabled) 1 else 0)
        writeInt(if (notificationsCheckboxDefaultValue) 1 else 0)
        // The size goes first so that the reader knows how many SocialType entries follow before
        // it reaches loginFieldType.
        writeInt(socialAuth.size)
        socialAuth.forEach {
            it.writeToParcel(this, flags)
        }
        // Both field types use the same AuthType encoding, and their order here decides which one
        // the reader treats as login and which as registration.
        loginFieldType.writeToParcel(this, flags)
        registrationFieldType.writeToParcel(this, flags)
        // Every string field is non-null, so the readString()!! calls in Creator never see a null
        // written from this method.
        writeString(phonePrefix)
        writeString(eulaPath)
        writeString(privacyPath)
        writeString(licenseText)
        writeString(authCustomText)
        writeString(registrationCustomText)
    }
}
