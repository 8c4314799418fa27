/*
 * Builds the Intents that move the user between the account creation, authentication, email
 * verification, GDPR and main screens. It also stores in SharedPreferences when the create-account
 * reminder was last shown and how many times it has been shown. Each launcher passes its options
 * as Intent extras under string keys, so the readers here and in the started screens must use the
 * same keys; KEY_INITIAL_START is shared with InitialFlowUtils. The usual order is to check
 * shouldShowCreateAccountReminder, show the screen, then call setCreateAccountShown so the next
 * check counts from that moment.
 */
package com.jalvoria.mobile.appyparking.ui.flows

import android.app.Activity
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.SharedPreferences
import androidx.core.content.edit
import com.jalvoria.mobile.appyparking.ui.authentication.AuthenticationActivity
import com.jalvoria.mobile.appyparking.ui.authentication.createAccount.CreateAccountActivity
import com.jalvoria.mobile.appyparking.ui.authentication.emailVerification.EmailVerificationActivity
import com.jalvoria.mobile.appyparking.ui.authentication.gdpr.GdprActivity
import com.jalvoria.mobile.appyparking.ui.flows.InitialFlowUtils.KEY_INITIAL_START
import com.jalvoria.mobile.appyparking.ui.main.MainActivity

object AuthFlowUtils {

    const val KEY_AUTHENTICATION_ACTION = "authentication_action"

    /**
     * 1000*60*60*24*7 = 604,800,000 ms. This still fits in an Int and is widened when compared
     * with the Long time difference.
     */
    private const val CREATE_ACCOUNT_REMINDER_INTERVAL_MS = 1000 * 60 * 60 * 24 * 7 // 7 days

    private const val KEY_CREATE_ACCOUNT_LAST_SHOWN = "create_account_last_shown"
    /**
     * With the default of 0, the elapsed time on a fresh install is the whole epoch time, so the
     * first reminder check passes.
     */
    private const val CREATE_ACCOUNT_LAST_SHOWN_DEFAULT = 0L

    private const val KEY_CREATE_ACCOUNT_SHOW_NUMBER = "create_account_shown_number"
    private const val CREATE_ACCOUNT_SHOW_NUMBER_DEFAULT = 0

    private const val KEY_CREATE_ACCOUNT_REMINDER = "create_account_reminder"

    fun SharedPreferences.createAccountLastShown() =
        getLong(KEY_CREATE_ACCOUNT_LAST_SHOWN, CREATE_ACCOUNT_LAST_SHOWN_DEFAULT)

    fun SharedPreferences.createAccountShowNumber() =
        getInt(
            KEY_CREATE_ACCOUNT_SHOW_NUMBER,
            CREATE_ACCOUNT_SHOW_NUMBER_DEFAULT,
        )

    fun SharedPreferences.setCreateAccountShown() {
        edit {
            putLong(KEY_CREATE_ACCOUNT_LAST_SHOWN, System.currentTimeMillis())
            // The count is read from the stored value before this edit is applied, so each call
            // raises it by exactly one. Both values go into a single editor and are saved
            // together.
            putInt(KEY_CREATE_ACCOUNT_SHOW_NUMBER, createAccountShowNumber() + 1)
        }
    }

    /**
     * True once at least seven days have passed. If the device clock moved back past the
     * last-shown time, the difference is negative and the result is false.
     */
    fun SharedPreferences.shouldShowCreateAccountReminder() =
        System.currentTimeMillis() - createAccountLastShown() >= CREATE_ACCOUNT_REMINDER_INTERVAL_MS

    /**
     * False when the Intent has no extras or does not carry the key.
     */
    fun Activity.isCreateAccountReminder() =
        intent.extras?.getBoolean(KEY_CREATE_ACCOUNT_REMINDER, false) ?: false

    fun Activity.startCreateAccountActivity(
        initialStart: Boolean,
        createAccountReminder: Boolean = false,
        animated: Boolean = false,
    ) {
        val intent = Intent(this, CreateAccountActivity::class.java)
        intent.putExtra(KEY_INITIAL_START, initialStart)
        intent.putExtra(KEY_CREATE_ACCOUNT_REMINDER, createAccountReminder)
        intent.putExtra("animate_transition", animated)
        startActivity(intent)
        // Passing zero for both animation resources turns off the system window transition. The
        // animated choice also reaches the new screen through the animate_transition extra.
        if (animated) {
            overridePendingTransition(0, 0)
        }
    }

    fun Activity.startAuthenticationActivity(
        initialScreen: Int = 0,
        initialStart: Boolean = false,
        createAccountReminder: Boolean = false,
        isExistingAccount: Boolean = false,
        lockBackButton: Boolean = false,
    ) {
        val intent = Intent(this, AuthenticationActivity::class.java)
        // initialScreen defaults to 0 and is passed unchanged. isLoginForExistingAccount reads
        // back is_existing_account.
        intent.putExtra("initial_auth_screen", initialScreen)
        intent.putExtra("is_existing_account", isExistingAccount)
        intent.putExtra("key_lock_back_button", lockBackButton)
        intent.putExtra(KEY_INITIAL_START, initialStart)
        intent.putExtra(KEY_CREATE_ACCOUNT_REMINDER, createAccountReminder)
        startActivity(intent)
    }

    fun Activity.startEmailVerificationActivity(
        initialStart: Boolean = false,
        createAccountReminder: Boolean = false,
        animated: Boolean = false,
    ) {
        val intent = Intent(this, EmailVerificationActivity::class.java)
        intent.putExtra(KEY_INITIAL_START, initialStart)
        intent.putExtra(KEY_CREATE_ACCOUNT_REMINDER, createAccountReminder)
        intent.putExtra("animate_transition", animated)
        startActivity(intent)
        if (animated) {
            overridePendingTransition(0, 0)
        }
    }

    fun Activity.startGdprActivity(
        initialStart: Boolean = false,
        createAccountReminder: Boolean = false,
        animated: Boolean = false,
        clearBackStack: Boolean = false,
    ) {
        val intent = Intent(this, GdprActivity::class.java)
        intent.putExtra(KEY_INITIAL_START, initialStart)
        intent.putExtra(KEY_CREATE_ACCOUNT_REMINDER, createAccountReminder)
        intent.putExtra("animate_transition", animated)
        // NEW_TASK with CLEAR_TASK finishes every activity in the task first. GDPR then becomes
        // the root, so Back cannot return to earlier screens.
        if (clearBackStack) {
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK)
        }
        startActivity(intent)
        if (animated) {
            overridePendingTransition(0, 0)
        }
    }

    fun Activity.startMainActivityAfterAuthentication(action: Int = 1) {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task, so the
        // auth screens are removed from the stack. action defaults to 1 and travels under
        // KEY_AUTHENTICATION_ACTION.
        intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(KEY_AUTHENTICATION_ACTION, action)
        startActivity(intent)
    }

    fun Activity.startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // Unlike startMainActivityAfterAuthentication, this clears the whole task, so MainActivity
        // starts as the only activity and carries no extras.
        intent.addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    fun Activity.isLoginForExistingAccount() =
        intent.extras?.getBoolean("is_existing_account", false) ?: false
}
