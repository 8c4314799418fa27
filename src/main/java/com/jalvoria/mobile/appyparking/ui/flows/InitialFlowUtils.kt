/*
 * Routes the first-run flow. goToInitialFlowScreen maps each InitialFlowScreen value to the
 * launcher for its screen, and the launchers here and in AuthFlowUtils set extras such as
 * initial_start and animate_transition, plus task-clearing flags when asked. The file also stores
 * in SharedPreferences whether the filter screen has been passed, and it reads the initial-start
 * and show-GDPR-if-granted flags back from a started screen's Intent. These extra keys are plain
 * strings, so each writer and reader must stay in step.
 */
package com.jalvoria.mobile.appyparking.ui.flows

import android.app.Activity
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.SharedPreferences
import androidx.core.content.edit
import com.jalvoria.mobile.appyparking.core.flows.InitialFlowScreen
import com.jalvoria.mobile.appyparking.ui.benefitstour.BenefitsTourActivity
import com.jalvoria.mobile.appyparking.ui.billing.PaywallActivity
import com.jalvoria.mobile.appyparking.ui.filter.FilterActivity
import com.jalvoria.mobile.appyparking.ui.flows.AuthFlowUtils.startAuthenticationActivity
import com.jalvoria.mobile.appyparking.ui.flows.AuthFlowUtils.startCreateAccountActivity
import com.jalvoria.mobile.appyparking.ui.flows.AuthFlowUtils.startEmailVerificationActivity
import com.jalvoria.mobile.appyparking.ui.flows.AuthFlowUtils.startGdprActivity
import com.jalvoria.mobile.appyparking.ui.flows.AuthFlowUtils.startMainActivity
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import com.jalvoria.mobile.appyparking.ui.trialoffer.TrialOptInActivity
import com.jalvoria.mobile.appyparking.ui.welcome.WelcomeActivity

object InitialFlowUtils {

    private const val KEY_FILTER_SCREEN_PASSED = "filter_screen_passed"
    const val KEY_INITIAL_START = "initial_start"
    private const val KEY_SHOW_GDPR_IF_GRANTED = "key_show_gdpr_if_granted"

    fun SharedPreferences.isFilterScreenPassed() =
        getBoolean(KEY_FILTER_SCREEN_PASSED, false)

    /**
     * Defaults to true. Passing false clears the flag, so the filter screen counts as not yet
     * passed.
     */
    fun SharedPreferences.setFilterScreenPassed(isPassed: Boolean = true) {
        edit {
            putBoolean(KEY_FILTER_SCREEN_PASSED, isPassed)
        }
    }

    /**
     * Each branch forwards only the arguments its launcher takes. Welcome always starts
     * unanimated, and Gdpr receives only animated. clearBackStack matters only for the paywall,
     * filter, trial offer and Main branches.
     */
    fun Activity.goToInitialFlowScreen(
        screen: InitialFlowScreen,
        animated: Boolean = false,
        initialStart: Boolean = false,
        clearBackStack: Boolean = false,
    ) {
        when (screen) {
            InitialFlowScreen.Welcome -> showWelcomeActivity(false)
            InitialFlowScreen.Benefits -> showBenefitsActivity(animated)
            // The third argument sets the trial_not_granted extra to true for this entry only.
            InitialFlowScreen.TrialNotGranted -> showInitialPaywallActivity(animated, clearBackStack, true)
            InitialFlowScreen.ParkingPreference -> showInitialFilterActivity(animated, clearBackStack)
            InitialFlowScreen.Gdpr -> startGdprActivity(animated = animated)
            is InitialFlowScreen.Main -> if (clearBackStack) {
                startMainActivity()
            } else {
                showMainActivity(screen.deeplinkAction)
            }

            // The positional true is createAccountReminder, so isCreateAccountReminder on the
            // started screen's Intent returns true.
            InitialFlowScreen.CreateAccountReminder -> startCreateAccountActivity(
                initialStart,
                true,
                animated
            )

            InitialFlowScreen.EmailVerification -> startEmailVerificationActivity(
                initialStart = initialStart,
                animated = animated
            )
            is InitialFlowScreen.TrialOptInOffer -> showTrialOptInActivity(
                animated,
                clearBackStack,
                screen.isExistingAccount
            )

            is InitialFlowScreen.Authentication -> startAuthenticationActivity(
                initialStart = initialStart,
                createAccountReminder = screen.createAccountReminder,
                isExistingAccount = screen.isExistingAccount,
                lockBackButton = screen.lockBackButton
            )
        }
    }

    /**
     * Unlike the other launchers, this always requests the animated transition and suppresses the
     * system one. The deeplink extra is added only when deeplinkAction is non-null, so the
     * receiver sees the extra as absent rather than null.
     */
    private fun Activity.showMainActivity(deeplinkAction: String?) {
        val intent = Intent(this, MainActivity::class.java).apply {
            putExtra("animate_transition", true)
            if (deeplinkAction != null) {
                putExtra("deeplink_action", deeplinkAction)
            }
        }
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    private fun Activity.showBenefitsActivity(animated: Boolean = false) {
        val intent = Intent(this, BenefitsTourActivity::class.java)
        intent.putExtra("animate_transition", animated)
        startActivity(intent)
        if (animated) {
            overridePendingTransition(0, 0)
        }
    }

    private fun Activity.showWelcomeActivity(animated: Boolean = false) {
        val intent = Intent(this, WelcomeActivity::class.java)
        intent.putExtra("animate_transition", animated)
        startActivity(intent)
        if (animated) {
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Always marks the filter screen as part of the initial start. clearBackStack makes it the
     * task's root, so Back cannot return to the screens before it.
     */
    fun Activity.showInitialFilterActivity(
        animated: Boolean = false,
        clearBackStack: Boolean = false,
    ) {
        val intent = Intent(this, FilterActivity::class.java)
        intent.putExtra(KEY_INITIAL_START, true)
        intent.putExtra("animate_transition", animated)
        if (clearBackStack) {
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK)
        }
        startActivity(intent)
        if (animated) {
            overridePendingTransition(0, 0)
        }
    }

    fun Activity.showInitialPaywallActivity(
        animated: Boolean = false,
        clearBackStack: Boolean = false,
        trialNotGranted: Boolean = false,
    ) {
        // Like the filter and trial offer launchers, this always sets initial_start to true.
        val intent = Intent(this, PaywallActivity::class.java)
        intent.putExtra(KEY_INITIAL_START, true)
        intent.putExtra("animate_transition", animated)
        intent.putExtra("trial_not_granted", trialNotGranted)
        if (clearBackStack) {
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK)
        }
        startActivity(intent)
        if (animated) {
            overridePendingTransition(0, 0)
        }
    }

    /**
     * False when the Intent has no extras or does not carry the key.
     */
    fun Activity.isInitialStart() =
        intent.extras?.getBoolean(KEY_INITIAL_START, false) ?: false

    /**
     * getBooleanExtra returns false when the extra is absent. The key is private, so within this
     * object only showTrialOptInActivity writes it.
     */
    fun Activity.showGdprScreenIfGranted() =
        intent.getBooleanExtra(KEY_SHOW_GDPR_IF_GRANTED, false)

    fun Activity.showTrialOptInActivity(
        animated: Boolean = false,
        clearBackStack: Boolean = false,
        isExistingAccount: Boolean = false,
        showGdprIfGranted: Boolean = false
    ) {
        val intent = Intent(this, TrialOptInActivity::class.java)
        intent.putExtra(KEY_INITIAL_START, true)
        intent.putExtra("animate_transition", animated)
        // This is the same key that isLoginForExistingAccount in AuthFlowUtils reads.
        intent.putExtra("is_existing_account", isExistingAccount)
        intent.putExtra(KEY_SHOW_GDPR_IF_GRANTED, showGdprIfGranted)
        if (clearBackStack) {
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK)
        }
        startActivity(intent)
        if (animated) {
            overridePendingTransition(0, 0)
        }
    }
}
