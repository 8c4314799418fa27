/*
 * Runs the FirebaseUI sign-in flow with email and Google providers and sends the user to the next
 * screen based on the outcome. onCreate attaches the observer, builds the sign-in intent and then
 * launches it. The raw result goes to the view model, which publishes progress, success or error
 * on authLiveData. A success maps each AuthenticationState to a screen through AuthFlowUtils or
 * InitialFlowUtils before this activity closes. An error shows a toast and then either opens the
 * main screen or relaunches sign-in.
 */
package com.jalvoria.mobile.appyparking.ui.authentication

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivityAuthenticationBinding
import com.jalvoria.mobile.appyparking.ui.flows.AuthFlowUtils
import com.jalvoria.mobile.appyparking.ui.flows.InitialFlowUtils
import com.firebase.ui.auth.AuthMethodPickerLayout
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * This activity lets the user register a new account or log in into an already existing one.
 */

class AuthenticationActivity : BaseActivity() {

    /**
     * Assigned in onCreate; accessing it earlier throws.
     */
    private lateinit var binding: ActivityAuthenticationBinding
    /**
     * Built once by prepareAuth and reused on every relaunch after a failed attempt.
     */
    private lateinit var signInIntent: Intent
    private val viewModel by userSessionScopedViewModel<AuthenticationViewModel>()
    private val authUiInstance by inject<AuthUI>()

    /**
     * Registered as a property initializer because launchers must be registered before the
     * activity reaches STARTED. On cancel, finishAffinity also closes the activities beneath this
     * one in the task, so backing out of sign-in leaves the app instead of returning to an earlier
     * screen.
     */
    private val signInLauncher = registerForActivityResult(FirebaseAuthUIActivityResultContract()) {
        when (it.resultCode) {
            // Sign-in was cancelled, e.g. "back" was pressed on the auth screen
            Activity.RESULT_CANCELED -> finishAffinity()
            else -> onSignInResult(it)
        }
    }

    /**
     * Returns nothing; the outcome arrives later through authLiveData.
     */
    private fun onSignInResult(result: FirebaseAuthUIAuthenticationResult) {
        viewModel.handleAuthenticationFromFirebaseUI(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAuthenticationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // prepareAuth must precede startAuthProcess, since launching reads the lateinit
        // signInIntent.
        setupObservers()
        prepareAuth()
        startAuthProcess()
    }

    private fun prepareAuth() {
        val providers: ArrayList<AuthUI.IdpConfig> = arrayListOf(
            AuthUI.IdpConfig.EmailBuilder().build(),
            AuthUI.IdpConfig.GoogleBuilder().build()
        )
        // Each configured provider is paired with a button id from the custom picker layout.
        val authMethodPickerLayout: AuthMethodPickerLayout = AuthMethodPickerLayout.Builder(R.layout.firebase_ui_custom_picker_layout)
            .setEmailButtonId(R.id.firebase_ui_custom_picker_layout_email_button)
            .setGoogleButtonId(R.id.firebase_ui_custom_picker_layout_google_button)
            .build()

        // Smart Lock is disabled and orientation locked, and the custom picker, logo and theme
        // replace the defaults.
        signInIntent = authUiInstance.createSignInIntentBuilder()
            .setAvailableProviders(providers)
            .setIsSmartLockEnabled(false)
            .setLockOrientation(true)
            .setAuthMethodPickerLayout(authMethodPickerLayout)
            .setLogo(R.drawable.auth_logo)
            .setTheme(R.style.LoginTheme)
            .build()
    }

    private fun startAuthProcess() {
        signInLauncher.launch(signInIntent)
    }

    private fun setupObservers() {
        viewModel.authLiveData.observe(this) {
            when (it) {
                is ResultWithProgress.Progress -> {
                    // Progress is only logged; nothing is shown to the user.
                    Timber.d("In Progress...")
                }
                is ResultWithProgress.Success -> onAuthSucceed(it.payload)
                is ResultWithProgress.Error -> onAuthFailed(it.error)
            }
        }
    }

    private fun onAuthFailed(error: Throwable) {
        Timber.e(error, "Error occurred during authentication")
        toaster.show(R.string.auth_error_toast)

        // A premium user still reaches the main screen after an error, while anyone else is sent
        // back to sign-in until it succeeds or is cancelled.
        if (viewModel.hasPremiumAccess()) {
            with(AuthFlowUtils) { startMainActivity() }
            finish()
        } else {
            startAuthProcess()
        }
    }

    companion object {
        const val KEY_LOCK_BACK_BUTTON = "key_lock_back_button"
        const val KEY_IS_EXISTING_ACCOUNT = "is_existing_account"
        const val KEY_INITIAL_AUTH_SCREEN = "initial_auth_screen"
    }

    private fun onAuthSucceed(state: AuthenticationState) {
        // Both flags are read once up front so every branch below routes from the same values.
        val isInitialStart = with(InitialFlowUtils) { isInitialStart() }
        val isCreateAccountReminderScreen = with(AuthFlowUtils) { isCreateAccountReminder() }

        // The existing-account hook runs before navigation, and only for LogIn or StartUserTrial.
        if (with(AuthFlowUtils) { isLoginForExistingAccount() } &&
            (state is AuthenticationState.LogIn || state is AuthenticationState.StartUserTrial)
        ) {
            viewModel.loginSuccessfulForExistingAccount()
        }

        when (state) {
            is AuthenticationState.LogIn -> {
                // finishAffinity clears the back stack for the filter screen and for the reminder
                // path, while plain finish keeps earlier screens in the normal path.
                if (state.showParkingPref) {
                    with(InitialFlowUtils) { showInitialFilterActivity() }
                    finishAffinity()
                } else {
                    if (isCreateAccountReminderScreen) {
                        with(AuthFlowUtils) { startMainActivityAfterAuthentication() }
                        finishAffinity()
                    } else {
                        with(AuthFlowUtils) { startMainActivityAfterAuthentication() }
                        finish()
                    }
                }
            }
            AuthenticationState.EmailVerification -> {
                with(AuthFlowUtils) { startEmailVerificationActivity(true, isCreateAccountReminderScreen) }
                finish()
            }
            AuthenticationState.GdprAcceptance -> {
                with(AuthFlowUtils) { startGdprActivity(
                    initialStart = isInitialStart,
                    createAccountReminder = isCreateAccountReminderScreen
                ) }
                finish()
            }
            is AuthenticationState.StartUserTrial -> {
                // Starting a trial clears the back stack, so the user cannot return to earlier
                // setup screens.
                with(InitialFlowUtils) { showTrialOptInActivity(
                    showGdprIfGranted = state.showGdprAcceptance
                ) }
                finishAffinity()
            }
            AuthenticationState.TrialNotGranted -> {
                // The paywall is told that the trial was refused.
                with(InitialFlowUtils) { showInitialPaywallActivity(
                    trialNotGranted = true
                ) }
                finish()
            }
        }
    }

}
