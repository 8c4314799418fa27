/*
 * Shows a screen inviting the user to create an account, records each fresh showing in shared
 * preferences and reports both button taps to analytics. onCreate inflates the layout, counts the
 * showing, then attaches the close and create listeners. Close sends the user on according to the
 * flow that opened the screen, while create hands off to authentication carrying the same flow
 * flags. onResume resets the create listener's debounce.
 */
package com.jalvoria.mobile.appyparking.ui.authentication.createAccount

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.databinding.ActivityCreateAccountBinding
import com.jalvoria.mobile.appyparking.ui.flows.AuthFlowUtils
import com.jalvoria.mobile.appyparking.ui.flows.InitialFlowUtils
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import timber.log.Timber

/**
 * Activity that enables the user to create a new account.
 */
class CreateAccountActivity : BaseActivity() {

    private val analyticsService: AnalyticsService by inject()
    /**
     * Resolved by the qualifier so setCreateAccountShown in onCreate and createAccountShowNumber
     * in the create listener both use this binding.
     */
    private val sharedPreferences: SharedPreferences by inject(named("default_shared_preferences"))

    /**
     * Assigned in onCreate before any listener is attached; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityCreateAccountBinding

    /**
     * Leaves this screen when the user clicks the close button.
     */
    private val closeClickListener =
        SafeClickListener {
            Timber.d("Close clicked")

            analyticsService.addAction(
                AnalyticsEvent.CTA(
                    button = AnalyticsButtonNames.Close(),
                    screenName = AnalyticsScreenNames.authAccount,
                )
            )

            // The checks run in order, so an initial start wins even when the reminder check would
            // also be true; only when both are false does the activity simply finish.
            if (with(InitialFlowUtils) { isInitialStart() }) {
                with(InitialFlowUtils) { this@CreateAccountActivity.showInitialFilterActivity() }
            } else if (with(AuthFlowUtils) { isCreateAccountReminder() }) {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
            } else {
                finish()
            }
        }

    /**
     * Starts the authentication activity.
     */
    private val createAccountClickListener =
        SafeClickListener {
            Timber.d("Create account clicked")

            // Read at click time, so after one showing recorded in onCreate the count already
            // includes it and travels with the Create button name in the analytics event.
            val showCount = with(AuthFlowUtils) { sharedPreferences.createAccountShowNumber() }
            analyticsService.addAction(
                AnalyticsEvent.CTA(
                    button = AnalyticsButtonNames.Create(showCount),
                    screenName = AnalyticsScreenNames.authAccount,
                )
            )
            with(AuthFlowUtils) {
                // Re-evaluates the same two flow checks used by the close listener at click time
                // and forwards them, so authentication continues in whichever flow opened this
                // screen.
                this@CreateAccountActivity.startAuthenticationActivity(
                    initialScreen = 0,
                    initialStart = with(InitialFlowUtils) { this@CreateAccountActivity.isInitialStart() },
                    createAccountReminder = with(AuthFlowUtils) { this@CreateAccountActivity.isCreateAccountReminder() }
                )
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        with(UIUtils) { applyDecorFitsSystemWindows(binding.root, binding.appBarContentLayout,
            binding.root
        ) }

        // Runs only on a fresh start, not on recreation after a configuration change, and before
        // either button is wired, so the value read by createAccountShowNumber on a click already
        // includes this showing.
        if (savedInstanceState == null) {
            with(AuthFlowUtils) { sharedPreferences.setCreateAccountShown() }
        }

        binding.closeBtn.setOnClickListener(closeClickListener)
        binding.createAccountBtn.setOnClickListener(createAccountClickListener)
        // Called after both listeners are attached and given savedInstanceState, so the reveal can
        // tell a fresh start from a recreation.
        with(UIUtils) {
            this@CreateAccountActivity.applyCircularRevealIfNeeded(
                savedInstanceState = savedInstanceState,
                binding = binding,
                finalNavColor = R.color.create_account_bg_color
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // allow the create account button to be clicked again when returning to this screen
        createAccountClickListener.resetDebounce()
    }
}
