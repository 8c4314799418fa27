// Stand-in for FirebaseUI Auth's AuthUI (firebase-ui-auth's POM cannot be resolved here and it needs the
// unserved firebase-auth): its sign-in intent opens the stand-in sign-in screen (KickoffActivity:
// email + password, sign in or create account) that signs in through the FirebaseAuth stand-in.
package com.firebase.ui.auth

import android.content.Intent
import com.google.firebase.FirebaseStandInContext

class AuthUI private constructor() {

    class IdpConfig private constructor(val providerId: String) {

        class EmailBuilder {
            fun build(): IdpConfig = IdpConfig(EMAIL_PROVIDER)
        }

        class GoogleBuilder {
            fun build(): IdpConfig = IdpConfig(GOOGLE_PROVIDER)
        }
    }

    inner class SignInIntentBuilder internal constructor() {
        private var providers: List<IdpConfig> = listOf(IdpConfig.EmailBuilder().build())
        private var logo: Int = NO_LOGO
        private var theme: Int = 0
        private var lockOrientation = false
        private var authMethodPickerLayout: AuthMethodPickerLayout? = null

        fun setAvailableProviders(idpConfigs: List<IdpConfig>): SignInIntentBuilder = apply { providers = idpConfigs.toList() }

        /** Smart Lock does not exist here; the flag is accepted and has no effect. */
        fun setIsSmartLockEnabled(enabled: Boolean): SignInIntentBuilder = this

        fun setLockOrientation(lockOrientation: Boolean): SignInIntentBuilder = apply { this.lockOrientation = lockOrientation }

        fun setAuthMethodPickerLayout(layout: AuthMethodPickerLayout): SignInIntentBuilder = apply { authMethodPickerLayout = layout }

        fun setLogo(logo: Int): SignInIntentBuilder = apply { this.logo = logo }

        fun setTheme(theme: Int): SignInIntentBuilder = apply { this.theme = theme }

        fun build(): Intent = Intent(FirebaseStandInContext.get(), KickoffActivity::class.java)
            .putExtra(KickoffActivity.EXTRA_PROVIDERS, providers.map { it.providerId }.toTypedArray())
            .putExtra(KickoffActivity.EXTRA_LOGO, logo)
            .putExtra(KickoffActivity.EXTRA_THEME, theme)
            .putExtra(KickoffActivity.EXTRA_LOCK_ORIENTATION, lockOrientation)
    }

    fun createSignInIntentBuilder(): SignInIntentBuilder = SignInIntentBuilder()

    companion object {
        const val EMAIL_PROVIDER = "password"
        const val GOOGLE_PROVIDER = "google.com"
        const val NO_LOGO = -1

        private val sharedInstance by lazy { AuthUI() }

        @JvmStatic
        fun getInstance(): AuthUI = sharedInstance
    }
}
