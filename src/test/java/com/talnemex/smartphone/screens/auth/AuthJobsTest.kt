package com.talnemex.smartphone.screens.auth

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.api.auth.interceptors.TokenAuthenticator
import com.talnemex.common.content.favorites.FavoritesManager
import com.talnemex.common.users.UserRepository
import com.talnemex.smartphone.screens.auth.loginconfirm.LoginConfirmFragment
import com.talnemex.smartphone.screens.auth.logincheck.LoginCheckFragment
import com.talnemex.smartphone.screens.auth.resetpassword.ResetPasswordFragment
import com.talnemex.smartphone.screens.auth.signin.SignInFragment
import com.talnemex.smartphone.screens.auth.signup.EulaBottomSheetDialogFragment
import com.talnemex.smartphone.screens.auth.signup.SignUpFragment
import com.talnemex.smartphone.screens.auth.social.SocialSignInFragment
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.testing.AppRule
import com.talnemex.testing.click
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import toothpick.ktp.KTP

/**
 * Job 7: sign-up with the EULA and a code, password reset by code, sign-in through the OAuth web page;
 * and what a sign-out (job 8) must not leave to the next account.
 */
@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {

    @get:Rule
    val app = AppRule()

    private fun signedOut() = runBlocking { UserRepository.signOut() }

    private lateinit var activity: FragmentActivity

    private val screen: Fragment
        get() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.last()

    /** Runs the app until [probe] gives a value (typing debounce, the stand-in's answers). */
    private fun <T : Any> waitFor(probe: () -> T?): T {
        var found: T? = null
        app.idleUntil { probe().also { found = it } != null }
        return found ?: throw AssertionError("timed out on $screen")
    }

    private inline fun <reified F : Fragment> screen(): F = waitFor { screen as? F }

    /** The confirmation screen once it has asked the stand-in for a fresh code. */
    private fun confirmed() = waitFor { (screen as? LoginConfirmFragment)?.takeIf { it.data.resendDelay.value > 0 } }

    @Test
    fun signUpConfirmByCodeResetThePasswordAndSignInThroughTheOAuthPage() {
        activity = app.launch() as FragmentActivity
        TokenAuthenticator.showSignInFlow.value = true
        screen<SignInFragment>()
        click(activity, activity.getString(R.string.sign_up))

        // Sign-up: a new e-mail, the EULA accepted, the code sent by the stand-in entered.
        screen<SignUpFragment>().data.apply { login.value = "new@example.com"; password.value = "secret1" }
        waitFor { screen<SignUpFragment>().takeIf { it.data.userAvailability.value != null } }
        click(activity, activity.getString(R.string.next))
        waitFor { screen.childFragmentManager.findFragmentByTag("TAG_EULA_DIALOG") as? EulaBottomSheetDialogFragment }.onEulaAccepted()
        val confirm = confirmed()
        // The code screen names where the code went.
        val sentTo = activity.getString(R.string.auth_confirm_code_to_email_with_submit_template, "new@example.com")
        assertTrue(app.texts(activity).toString(), sentTo in app.texts(activity))
        confirm.data.applyCode(app.backend.confirmationCode("new@example.com"))
        waitFor { UserInfo.tokenString.takeIf { screen !is LoginConfirmFragment } }
        assertEquals("new@example.com", runBlocking(Dispatchers.IO) { UserRepository.currentAccount().email })
        signedOut()
        app.idle()

        // Password reset: "forgot password" on sign-in leads through the login check to a code and a new password.
        TokenAuthenticator.showSignInFlow.value = true
        screen<SignInFragment>().apply { data.login.value = "user@example.com" }
        click(activity, activity.getString(R.string.forgot_your_password_question))
        waitFor { screen<LoginCheckFragment>().takeIf { it.data.userAvailability.value != null } }
        click(activity, activity.getString(R.string.next))
        confirmed().data.applyCode(app.backend.confirmationCode("user@example.com"))
        screen<ResetPasswordFragment>().apply { data.password.value = "changed1" }
        click(activity, activity.getString(R.string.next))
        waitFor { screen<SignInFragment>().takeIf { it.data.userAvailability.value != null } }.apply { data.password.value = "changed1" }
        click(activity, activity.getString(R.string.sign_in))
        whoIsWatching("Alex")
        signedOut()
        app.idle()

        // Social sign-in: the OAuth page's form, posted as its web view would, redirects to the app's origin.
        val before = backStack()
        TokenAuthenticator.showSignInFlow.value = true
        screen<SignInFragment>()
        click(activity, activity.getString(R.string.vk))
        val social = screen<SocialSignInFragment>()
        val uri = Uri.parse(social.data.uri.value)
        val web = OkHttpClient.Builder().followRedirects(false).build()
        val load = { request: Request.Builder -> web.newCall(request.url(uri.toString()).build()).execute().use { it } }
        assertTrue(load(Request.Builder()).isSuccessful)
        val form = FormBody.Builder().add("origin", uri.getQueryParameter("origin")!!).add("username", "user@example.com").add("password", "changed1")
        val redirect = load(Request.Builder().post(form.build())).header("Location")!!
        assertEquals(true, social.data.handleRedirect(redirect))
        whoIsWatching("Alex")
        assertEquals("user@example.com", runBlocking(Dispatchers.IO) { UserRepository.currentAccount().email })
        // Back leads where it led before the sign-in: no sign-in screen is left in the back stack.
        assertEquals(before, backStack())
    }

    private fun backStack() = (activity as MainActivity).router.mainNavController.currentBackStack.value.map { it.destination.id }

    /** After a sign-in the phone is linked and the app asks who is watching: the user taps [profile]. */
    private fun whoIsWatching(profile: String) {
        waitFor { activity.getString(R.string.who_is_watching).takeIf { it in app.texts(activity) } }
        click(activity, profile)
        app.idle()
    }

    @Test
    fun theNextAccountSignedInAfterASignOutSeesItsOwnFavouritesNotThoseOfTheOneBefore() {
        app.launch()
        val auth = KTP.openRootScope().getInstance(AuthRepository::class.java)
        val favourites = { app.idle(); runBlocking(Dispatchers.IO) { FavoritesManager.observeFavoriteIdentities().first().map { it.id }.toSet() } }
        runBlocking(Dispatchers.IO) { auth.signInByPassword("user@example.com", "password") }
        assertEquals(setOf("ch1", "m1"), favourites())
        signedOut()
        runBlocking(Dispatchers.IO) {
            auth.signUp("new@example.com", "secret1", false)
            auth.confirmSignUp("new@example.com", app.backend.confirmationCode("new@example.com"))
            auth.signInByPassword("new@example.com", "secret1")
        }
        assertEquals(emptySet<String>(), favourites())
    }
}
