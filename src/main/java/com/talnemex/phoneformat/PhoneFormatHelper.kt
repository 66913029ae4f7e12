/*
 * Parses and formats phone numbers with libphonenumber, using a default region taken from a string
 * resource. format parses the text, trims the number until its length is possible, and prints it
 * in international style with spaces for hyphens. A failed parse yields either defaultNumber,
 * which holds only the default country code, or a number carrying only filtered raw input.
 */
package com.talnemex.phoneformat

import android.content.Context
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.talnemex.utils.LogTv

class PhoneFormatHelper(private val defaultCountryCode: String?) {
    /**
     * An empty resource string means no default region.
     */
    constructor(context: Context) : this(context.getString(R.string.phone_country_code).takeIf { it.isNotEmpty() })

    fun parse(phone: String): PhoneNumber =
        try {
            PhoneNumberUtil.getInstance().parse(phone, defaultCountryCode)
        } catch (e: NumberParseException) {
            LogTv.e("PhoneFormatHelper", e)

            // An unknown country code falls back to defaultNumber; other errors keep the filtered
            // input as raw input.
            if (e.errorType == NumberParseException.ErrorType.INVALID_COUNTRY_CODE)
                defaultNumber
            else
                PhoneNumber().setRawInput(filterRawPhoneInput(phone))
        }

    private fun filterRawPhoneInput(s: String?): String {
        if (s == null)
            return ""

        // Keeps digits and spaces, trims, and prefixes "+", so "(12) 34-5" becomes "+12 345";
        // input with no digits or spaces gives an empty string.
        val result = s
            .replace(Regex("[^0-9 ]"), "")
            .trim { it <= ' ' }

        return (if (result.isEmpty()) null else "+$result")
            ?: ""
    }

    val emptyTemplate: String
            by lazy { format(defaultNumber) }

    val defaultCountryCodeInt: Int?
            by lazy { defaultCountryCode?.let { PhoneNumberUtil.getInstance().getCountryCodeForRegion(it) } }

    private val defaultNumber: PhoneNumber
            by lazy {
                val code = defaultCountryCodeInt
                code?.let {
                    PhoneNumber()
                        .setCountryCode(code)
                        .setRawInput("+$code ")
                } ?: PhoneNumber()
            }

    fun format(phone: String): String = format(parse(phone))

    /**
     * Returns an empty string when the constrained number has neither a national number nor
     * non-empty raw input.
     */
    private fun format(number: PhoneNumber): String =
        phoneConstraints(number).let { constrained ->
            PhoneNumberUtil.getInstance().format(constrained, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
                .takeIf { constrained.hasNationalNumber() || (constrained.hasRawInput() && constrained.rawInput.isNotEmpty()) } // Keep rawInput
                ?.replace("-", " ")
                ?: ""
        }

    private fun phoneConstraints(number: PhoneNumber): PhoneNumber {
        PhoneNumberUtil.getInstance().run {
            if (number.hasNationalNumber() || number.hasRawInput()) {
                var result = isPossibleNumberWithReason(number)

                // result is not rechecked here, so the trimming loop below runs only when the
                // first check reported TOO_LONG.
                if (result == PhoneNumberUtil.ValidationResult.INVALID_COUNTRY_CODE)
                    defaultCountryCodeInt?.let { number.setCountryCode(it) }

                // Drops the last national digit until the length is possible or nothing remains,
                // so a number with one digit too many loses just that digit.
                while (result == PhoneNumberUtil.ValidationResult.TOO_LONG && number.nationalNumber > 0) {
                    number.setNationalNumber(number.nationalNumber / 10)
                    result = isPossibleNumberWithReason(number)
                }

                return number
            } else
                return defaultNumber
        }
    }
}
