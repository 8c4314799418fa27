/*
 * Welcome screen with two choices: sign in to an existing account or create a new one. On first
 * creation it can play a circular reveal. Each button logs a CTA event through WelcomeViewModel,
 * then asks ScreenFlowManager for the next screen and navigates there with an animation through
 * InitialFlowUtils.
 */
package com.jalvoria.mobile.appyparking.ui.welcome

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.core.util.CircularRevealAnimation
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.ActivityWelcomeBinding
import com.jalvoria.mobile.appyparking.ui.flows.InitialFlowUtils
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManager

import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ext.android.viewModel

class WelcomeActivity : AppCompatActivity() {

    private var binding: ActivityWelcomeBinding? = null
    private val viewModel by viewModel<WelcomeViewModel>()
    /**
     * Resolved at construction through the user-session scope helper from the default Koin scope,
     * not from a view model.
     */
    private val screenFlowManager =
        getDefaultScope().get<UserSessionScopeHelper>().get<ScreenFlowManager>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityWelcomeBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        // Applies the window-inset handling to the root view, which also acts as the top view.
        with(UIUtils) { applyDecorFitsSystemWindows(binding.root, topView = binding.root) }

        // Plays only on a fresh start when the launcher set the flag, which defaults to false, so
        // recreation after rotation does not replay the reveal.
        if (savedInstanceState == null && intent.getBooleanExtra("animate_transition", false)) {
            CircularRevealAnimation.revealView(binding.root) {}
        }

        // Logs the click before navigating; isNew = false picks the existing-account route.
        binding.alreadyHaveAccountBtn.setSafeClickListener {
            viewModel.analyticAlreadyHaveAccountClicked()
            with(InitialFlowUtils) { goToInitialFlowScreen(
                screen = screenFlowManager.nextScreenForWelcome(isNew = false),
                animated = true
            ) }
        }
        // Same as above, but isNew = true picks the new-account route.
        binding.newAccountBtn.setSafeClickListener {
            viewModel.analyticNewAccountClicked()
            with(InitialFlowUtils) { goToInitialFlowScreen(
                screen = screenFlowManager.nextScreenForWelcome(isNew = true),
                animated = true
            ) }
        }
    }
}
