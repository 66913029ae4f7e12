/*
 * Holds lazily created Android Keystore handles for RSA with OAEP SHA-256 padding. Each handle is
 * built inside a wrapper that logs any creation failure and yields null instead of throwing.
 */
package com.talnemex.common.features.security

import android.security.keystore.KeyProperties
import com.talnemex.utils.LogTv
import java.security.KeyPairGenerator
import java.security.KeyStore
import javax.crypto.Cipher

class CryptoHelper(private val onKeystoreDropped: () -> Unit) {

    /**
     * The keystore must be loaded before use; if loading fails, lazy caches the null for this
     * object's lifetime.
     */
    private val keyStore: KeyStore? by lazy { silentException { KeyStore.getInstance(KEY_STORE).also { it.load(null) } } }
    private val keyPairGenerator: KeyPairGenerator? by lazy {
        silentException {
            KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_RSA, KEY_STORE
            )
        }
    }
    private val cipher: Cipher? by lazy { silentException { Cipher.getInstance(TRANSFORMATION) } }

    // Runs the function, logging any exception and returning null instead
    private fun <T> silentException(function: () -> T): T? {
        // Catches Exception only, so Errors still propagate to the caller.
        return try {
            function()
        } catch (e: Exception) {
            LogTv.e(this, e)
            null
        }
    }

    companion object {
        private const val KEY_ALIAS = "SecureKey"
        private const val KEY_STORE = "AndroidKeyStore"
        private const val TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding"
    }
}
