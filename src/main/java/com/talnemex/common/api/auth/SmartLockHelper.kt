/*
 * Stores and fetches password credentials through the Google Play services Credentials client,
 * turning each task callback into a suspending call. Both suspend functions first check
 * isSmartLockEnabled. When it is false, saving returns quietly and fetching returns null. A failed
 * task goes to handleException. A resolvable failure is passed to a SmartLockLauncher, which keeps
 * the waiting continuation and starts the resolution screen. The continuation is resumed from
 * onNewResult once the activity result comes back. Any other failure resumes the caller with the
 * exception.
 */
package com.talnemex.common.api.auth

import android.content.Context
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ResolvableApiException
import com.talnemex.common.R
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import com.talnemex.widgets.IImageBase
import kotlinx.coroutines.isActive
import toothpick.InjectConstructor
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.reflect.KClass

@InjectConstructor
class SmartLockHelper(val context: Context) {
    /**
     * Built lazily, so the client is first created on the first save or request call;
     * forceEnableSaveDialog is set in its options.
     */
    private val credentialsClient by lazy {
        Credentials.getClient(
            context,
            CredentialsOptions.Builder()
                .forceEnableSaveDialog()
                .build()
        )
    }

    suspend fun saveCredentials(
        login: String,
        password: String,
        base: IImageBase? = null,
        launcher: SmartLockLauncher
    ) {
        if (!isSmartLockEnabled()) return
        suspendCoroutine<Unit> { continuation ->
            val builder = Credential.Builder(login)
                .setPassword(password)
            // The picture URL is requested at 512 by 512; with no base, or when getImageUrl
            // returns null, the credential is saved without a picture.
            base?.getImageUrl(512, 512)?.also {
                builder.setProfilePictureUri(Uri.parse(it))
            }
            val credential = builder.build()
            credentialsClient.save(credential)
                .addOnCompleteListener { task ->
                    if (continuation.context.isActive) {
                        if (task.isSuccessful) {
                            if (LogTv.hasActiveLoggers()) {
                                LogTv.d(Log.createTag(), "Credentials saved")
                            }
                            continuation.resume(Unit)
                        } else {
                            // Unit::class tells the launcher that this is the save flow, so a
                            // resolution result resumes it with null rather than a credential.
                            handleException(task.exception, continuation, Unit::class, launcher)
                        }
                    }
                }
        }
    }

    /**
     * Returns null when Smart Lock is disabled or when the successful task carries no credential.
     */
    suspend fun awaitCredentials(launcher: SmartLockLauncher): UserCredentials?  =
        suspendCoroutine {
        if (!isSmartLockEnabled()) {
            it.resume(null)
            return@suspendCoroutine
        }
        val request = CredentialRequest.Builder()
            .setPasswordLoginSupported(true)
            .build()
        credentialsClient.request(request)
            .addOnCompleteListener { task ->
                if (it.context.isActive) {
                    if (task.isSuccessful) {
                        // A credential without a password becomes a UserCredentials whose password
                        // is an empty string.
                        val user = UserCredentials.fromCredential(task.result?.credential)
                        if (LogTv.hasActiveLoggers()) {
                            LogTv.d(Log.createTag(), "Credentials received: ${user?.login}")
                        }
                        it.resume(user)
                    } else {
                        handleException(task.exception, it, UserCredentials::class, launcher)
                    }
                }
            }
    }

    private fun <T : Any> handleException(
        e: Exception?,
        continuation: Continuation<T>,
        resultClass: KClass<T>,
        launcher: SmartLockLauncher
    ) {
        // A missing task exception is replaced so that the continuation still receives a throwable
        // on the failure path.
        val exception = e ?: IllegalStateException("Unknown exception")
        // Status codes 4, 5 and 6 can be resolved by the user through the resolution intent
        if (exception is ResolvableApiException &&
            (exception.statusCode == 4 ||
                    exception.statusCode == 5 ||
                    exception.statusCode == 6)
        ) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "Need resolution")
            }
            launcher.launch(exception, continuation, resultClass)
        } else {
            Log.w(exception) { "Credentials exception $exception" }
            continuation.resumeWithException(exception)
        }
    }

    /**
     * Both the smart_lock_enabled resource flag and a SUCCESS availability result from Play
     * services are required.
     */
    private fun isSmartLockEnabled() =
        context.resources.getBoolean(R.bool.smart_lock_enabled) &&
                GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    data class UserCredentials(val login: String, val password: String) {
        companion object {
            fun fromCredential(credential: Credential?) =
                credential?.let { UserCredentials(it.id, it.password ?: "") }
        }
    }

    class SmartLockLauncher {
        /**
         * Holds at most one pending continuation with its result class; a second launch before a
         * result arrives replaces the first pair.
         */
        private val continuable = AtomicReference<Pair<Continuation<Any?>, KClass<Any>>?>(null)

        private val activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>

        /**
         * Registration happens in the constructor, so the launcher has to be created where the
         * fragment or activity may still register for results.
         */
        constructor(fragment: Fragment) {
            activityResultLauncher =
                fragment.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
                    onNewResult(it)
                }
        }

        constructor(activity: ComponentActivity) {
            activityResultLauncher =
                activity.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
                    onNewResult(it)
                }
        }

        fun <T : Any> launch(
            exception: ResolvableApiException,
            continuation: Continuation<T>,
            resultClass: KClass<T>
        ) {
            val intentSender = exception.resolution.intentSender
            val request = IntentSenderRequest.Builder(intentSender).build()

            @Suppress("UNCHECKED_CAST")
            continuable.set(continuation as Continuation<Any?> to resultClass as KClass<Any>)
            activityResultLauncher.launch(request)
        }

        private fun onNewResult(result: ActivityResult?) {
            // getAndSet(null) means each stored continuation is resumed at most once, and a result
            // with nothing pending is dropped.
            val (continuation, resultClass) = continuable.getAndSet(null) ?: return
            val credential =
                UserCredentials.fromCredential(result?.data?.getParcelableExtra(Credential.EXTRA_KEY))
            // In the fetch flow the result class is UserCredentials, so a returned intent with a
            // credential extra resumes with that login. If there is no data, for example when the
            // user closes the screen, fromCredential yields null. In the save flow the result
            // class is Unit, so the continuation is always resumed with null.
            continuation.resume(
                if (resultClass == UserCredentials::class) credential else null
            )
        }
    }
}
