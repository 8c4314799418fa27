/*
 * Runs the trial-offer opt-in step: onCreate asks the view model to start a trial, then the
 * activity reacts to its state LiveData. Initial and Loading show a loading fragment. Success
 * passes the result of the GDPR check back to the view model. Finished and Failure each pick the
 * next initial-flow screen, one from the state and the other from
 * ScreenFlowManager.nextScreenForTrialNotGranted(). They record it as the preferred next screen,
 * navigate to it and finish this activity. ScreenFlowManager is not created here but fetched from
 * the user-session scope.
 */
package com.jalvoria.mobile.appyparking.ui.trialoffer

import android.os.Bundle

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.CircularRevealAnimation
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivityTrialOfferBinding
import com.jalvoria.mobile.appyparking.ui.flows.AuthFlowUtils
import com.jalvoria.mobile.appyparking.ui.flows.InitialFlowUtils
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManager

import org.koin.android.ext.android.getDefaultScope

class TrialOptInActivity : BaseActivity() {

    private lateinit var binding: ActivityTrialOfferBinding
    /**
     * This is resolved once, when the activity is constructed, through the UserSessionScopeHelper
     * in the default Koin scope.
     */
    private val screenFlowManager: ScreenFlowManager = getDefaultScope().get<UserSessionScopeHelper>().get()
    private val viewModel: TrialOptInViewModel by userSessionScopedViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTrialOfferBinding.inflate(layoutInflater)
        setContentView(binding.root)
        with(UIUtils) { applyDecorFitsSystemWindows(binding.root, binding.appBarContentLayout, binding.root) }

        // The reveal animation runs only on the first creation, not when the activity is recreated
        // with saved state, and only if the caller set "animate_transition" (default false).
        if (savedInstanceState == null) {
            val animateTransition =
                intent.getBooleanExtra("animate_transition", false)
            if (animateTransition) {
                CircularRevealAnimation.revealView(binding.root) {
                }
            }
        }

        // Observers are registered before the trial request is made; that request runs on every
        // onCreate, including recreations.
        setupObservers()
        viewModel.requestStartTrial()
    }

    fun setupObservers() {
        viewModel.stateLiveData.observe(this) { state ->
            if (state == TrialOptInState.Initial || state == TrialOptInState.Loading) {
                // Initial and Loading can both arrive, and showLoadingFragment checks the tag so
                // the fragment is added only once.
                showLoadingFragment()
            } else if (state == TrialOptInState.Success) {
                // The Boolean returned by showGdprScreenIfGranted is passed on to onUserGotTrial.
                val isGdprScreenGranted = with(InitialFlowUtils) { showGdprScreenIfGranted() }
                viewModel.onUserGotTrial(isGdprScreenGranted)
            } else if (state is TrialOptInState.Finished) {
                // If isLoginForExistingAccount() returns true, the third argument to
                // goToInitialFlowScreen becomes false.
                val needToSkipNextScreen = with(AuthFlowUtils) { isLoginForExistingAccount() }
                val initialFlowScreen = state.initialFlowScreen
                // The preferred next screen is stored in the manager before navigation starts.
                screenFlowManager.setPreferNextScreen(initialFlowScreen)
                with(InitialFlowUtils) { goToInitialFlowScreen(
                    initialFlowScreen,
                    false,
                    !needToSkipNextScreen,
                    true) }
                // Finishing removes this activity so it does not stay beneath the next screen.
                finish()
            } else if (state == TrialOptInState.Failure) {
                val needToSkipNextScreen = with(AuthFlowUtils) { isLoginForExistingAccount() }
                // Apart from taking the target screen from the manager instead of the state, this
                // branch matches the Finished branch.
                val initialFlowScreen = screenFlowManager.nextScreenForTrialNotGranted()
                screenFlowManager.setPreferNextScreen(initialFlowScreen)
                with(InitialFlowUtils) { goToInitialFlowScreen(
                    initialFlowScreen,
                    false,
                    !needToSkipNextScreen,
                    true) }
                finish()
            }
        }
    }

    private fun showLoadingFragment() {
        // The tag check keeps repeated loading states from stacking more transactions.
        if (supportFragmentManager.findFragmentByTag("TrialOptinLoadingFragment") == null) {
            supportFragmentManager.run {
                beginTransaction().apply {
                    setCustomAnimations(
                        R.anim.slide_from_right,
                        R.anim.slide_to_left,
                    )
                    // Because the transaction is on the back stack, a back press first pops the
                    // loading fragment before leaving the activity.
                    addToBackStack("TrialOptinLoadingFragment")
                    // The fragment is built from its class with no arguments, and the same tag is
                    // used so the check above can find it.
                    replace(
                        R.id.fragmentContainer,
                        TrialOptinLoadingFragment::class.java,
                        null,
                        "TrialOptinLoadingFragment",
                    )
                    commit()
                }
            }
        }
    }
}
