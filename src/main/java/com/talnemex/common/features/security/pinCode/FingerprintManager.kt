/*
 * Keeps the encoded PIN in a string preference and lets callers clear it.
 */
package com.talnemex.common.features.security.pinCode

import android.os.Build
import com.talnemex.common.features.security.CryptoHelper
import com.talnemex.common.utils.ObservableStringPreference

object FingerprintManager {

    private val encodedPinPreference = ObservableStringPreference("encoded_pin")

    /**
     * Created only on API 23 and up, and given dropSavedPin as a callback; on older versions it
     * stays null.
     */
    private val cryptoHelper: CryptoHelper? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) CryptoHelper(::dropSavedPin) else null

    fun dropSavedPin() {
        encodedPinPreference.resetDefault()
    }
}
