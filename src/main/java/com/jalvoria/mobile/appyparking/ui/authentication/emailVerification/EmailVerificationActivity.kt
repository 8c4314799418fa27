/*
 * Runs the email verification flow by showing one of three fragments in a single container, chosen
 * by the state a user-session-scoped view model emits. onCreate attaches the observer, then asks
 * for a verification resend on a fresh start only. Each fragment is tagged and named on the back
 * stack with its class name, which lets the show methods skip repeat commits. The Finished and
 * ReSignUp states open the next activity and finish this one, and back presses are blocked.
 */
package com.jalvoria.mobile.appyparking.ui.authentication.emailVerification

import android.os.Bundle
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.core.ui.BackPressBehaviour
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivityEmailVerificationBinding
import com.jalvoria.mobile.appyparking.domain.model.AccountIssueEmail
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.ui.about.AboutUtils
import com.jalvoria.mobile.appyparking.ui.flows.AuthFlowUtils
import com.jalvoria.mobile.appyparking.ui.flows.InitialFlowUtils
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.core.component.get

class EmailVerificationActivity : BaseActivity() {
    private val viewModel: EmailVerificationViewModel by userSessionScopedViewModel()
    private lateinit var binding: ActivityEmailVerificationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Slides this screen in from the right, while the outgoing activity gets the no-animation
        // exit transition.
        overridePendingTransition(R.anim.slide_from_right, R.anim.act_transition_no_animation)
        binding = ActivityEmailVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The app bar content takes the top inset and the root takes the bottom inset.
        with(UIUtils) { applyDecorFitsSystemWindows(
            root = binding.root,
            topView = binding.appBarContentLayout,
            bottomView = binding.root
        ) }
        setupObservers()

        // Runs on the first onCreate only, not on recreation, and only after the observers above
        // are attached.
        if (savedInstanceState == null) {
            viewModel.onVerificationResend()
        }
        // Passes savedInstanceState so the helper can tell a first start from a recreation; no end
        // callback is needed.
        with(UIUtils) { applyCircularRevealIfNeeded(
            savedInstanceState = savedInstanceState,
            binding = binding,
            finalNavColor = R.color.email_verification_bg_color,
            doOnEnd = null
        ) }
    }

    private fun setupObservers() {
        // Initial and Loading both map to the main fragment, so a Loading emission after Initial
        // finds that fragment already added and commits nothing new.
        viewModel.stateLiveData.observe(this) {
            if (it == EmailVerificationState.Initial || it == EmailVerificationState.Loading) {
                showEmailVerificationFragment()
            } else if (it == EmailVerificationState.Success) {
                showEmailVerificationSuccessFragment()
            } else if (it == EmailVerificationState.Failure) {
                showEmailVerificationFailureFragment()
            } else if (it == EmailVerificationState.Finished) {
                // Both branches pass the same two start flags on, and finish() then removes this
                // screen, so back from the next screen does not return here.
                if (viewModel.shouldShowTrialGranted()) {
                    with(InitialFlowUtils) {
                        this@EmailVerificationActivity.showTrialOptInActivity(showGdprIfGranted = true)
                    }
                } else {
                    with(AuthFlowUtils) {
                        this@EmailVerificationActivity.startGdprActivity(
                            with(InitialFlowUtils) { this@EmailVerificationActivity.isInitialStart() },
                            with(AuthFlowUtils) { this@EmailVerificationActivity.isCreateAccountReminder() }
                        )
                    }
                }
                finish()
            } else if (it == EmailVerificationState.ReSignUp) {
                with(AuthFlowUtils) {
                    // Goes back to authentication at initialScreen 0 and keeps the initial-start
                    // and create-account-reminder flags of the current flow.
                    this@EmailVerificationActivity.startAuthenticationActivity(
                        initialScreen = 0,
                        with(InitialFlowUtils) { this@EmailVerificationActivity.isInitialStart() },
                        with(AuthFlowUtils) { this@EmailVerificationActivity.isCreateAccountReminder() }
                    )
                }
                finish()
            }
        }

        binding.appBarActionHelp.setSafeClickListener {
            // Each tap gets its own CompositeDisposable, which is handed to disposeOnPause once
            // the email lookup has started.
            val compositeDisposable = CompositeDisposable()
            // The template comes from the configuration's email settings, and falls back to
            // DEFAULT_ACCOUNT_ISSUE_REQUEST when emailSettings or accountIssue is null. No
            // feature, authorities or location are attached.
            AboutUtils.openEmailClientForSuggestion(
                context = this,
                compositeDisposable,
                configurationRepository = AnalyticsButtonNames.Activated.get<ConfigurationRepository>(),
                fetchEmailTemplate = { item ->
                    item.emailSettings?.accountIssue
                        ?: AccountIssueEmail.DEFAULT_ACCOUNT_ISSUE_REQUEST
                },
                selectedFeature = null,
                visibleAuthorities = emptyList(),
                latLng = null
            )
            disposeOnPause(compositeDisposable)
        }
    }

    private fun showEmailVerificationFragment() {
        val manager = supportFragmentManager
        val emailVerificationFragment =
            manager.findFragmentByTag("EmailVerificationFragment")
        // A copy left on the back stack, under the failure screen, is found but not shown.
        if (emailVerificationFragment == null || !emailVerificationFragment.isAdded) {
            // Uses replace rather than add, so the container holds one screen at a time. The
            // earlier screen stays on the back stack under the tag name.
            val transaction = manager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left)
            transaction.addToBackStack("EmailVerificationFragment")
            // Built by class with null arguments, so the fragment gets everything it needs from
            // the shared view model, not from a Bundle.
            transaction.replace(
                R.id.fragmentContainer,
                EmailVerificationFragment::class.java,
                null,
                "EmailVerificationFragment"
            )
            transaction.commit()
        }
    }

    private fun showEmailVerificationSuccessFragment() {
        val manager = supportFragmentManager
        val emailVerificationFragment =
            manager.findFragmentByTag("EmailVerificationSuccessFragment")
        // Only a null lookup triggers a commit here. An existing Success fragment, added or only
        // on the back stack, blocks a second one.
        if (emailVerificationFragment == null) {
            val transaction = manager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left)
            transaction.addToBackStack("EmailVerificationSuccessFragment")
            transaction.replace(
                R.id.fragmentContainer,
                EmailVerificationSuccessFragment::class.java,
                null,
                "EmailVerificationSuccessFragment"
            )
            transaction.commit()
        }
    }

    private fun showEmailVerificationFailureFragment() {
        val manager = supportFragmentManager
        val emailVerificationFailureFragment =
            manager.findFragmentByTag("EmailVerificationFailureFragment")
        // The isAdded check lets a new failure screen be committed when an earlier one still sits
        // on the back stack but is no longer shown.
        if (emailVerificationFailureFragment == null || !emailVerificationFailureFragment.isAdded) {
            val transaction = manager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left)
            transaction.addToBackStack("EmailVerificationFailureFragment")
            transaction.replace(
                R.id.fragmentContainer,
                EmailVerificationFailureFragment::class.java,
                null,
                "EmailVerificationFailureFragment"
            )
            transaction.commit()
        }
    }

    /**
     * With back blocked, the user leaves this screen only through the Finished or ReSignUp states.
     */
    override fun backPressBehaviour(): BackPressBehaviour {
        return BackPressBehaviour(blockPress = true)
    }
}
