/*
 * Shows the consent screen for terms, privacy and marketing in one of two modes, chosen by a
 * boolean intent extra. In onboarding mode the user must agree before moving on. In account mode
 * only the marketing switch and a back button are shown, and marketing changes are saved at once.
 * The view model holds all consent state: the activity forwards switch changes and agree taps to
 * it, and reacts to three streams from it. Those streams set the button label, sync the marketing
 * switch, and drive the progress overlay, the error dialog and navigation.
 */
package com.jalvoria.mobile.appyparking.ui.authentication.gdpr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BackPressBehaviour
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.color
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.setClickableSpan
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivityGdprBinding
import com.jalvoria.mobile.appyparking.ui.flows.AuthFlowUtils
import com.jalvoria.mobile.appyparking.ui.flows.InitialFlowUtils
import com.jalvoria.mobile.appyparking.ui.flows.ScreenStatusProvider
import com.jalvoria.mobile.appyparking.ui.terms.GenericWebViewActivity
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class GdprActivity : BaseActivity(), StandardDialogFragment.Callbacks {

    // region Members
    private val screenStatusProvider: ScreenStatusProvider by inject()

    /**
     * A missing extra counts as onboarding mode because of the default of true. requireNotNull
     * only fails when the activity has no intent. The mode is fixed when the view model is created
     * and is read everywhere through viewModel.onboardingFlow.
     */
    private val viewModel: GdprViewModel by userSessionScopedViewModel(parameters = { parametersOf(requireNotNull(intent?.getBooleanExtra(EXTRA_ONBOARDING_FLOW, true))) })

    // endregion

    private val agreeClickListener = SafeClickListener {
        // This is one shared SafeClickListener instance, so repeated taps are debounced. The Error
        // branch calls resetDebounce on this same instance so the user can retry after a failed
        // save. The analytics event and the email subscription type are sent before
        // onAgreeClicked, which starts the async save.
        Timber.d("Agree clicked")
        viewModel.analyticsAgreeAction()
        viewModel.setBrazeEmailSubscriptionType()
        viewModel.onAgreeClicked()
    }

    // region Overridden base members

    override fun backPressBehaviour(): BackPressBehaviour {
        // Onboarding mode blocks the back press, so the user cannot leave without agreeing.
        // Account mode lets handleOnBackPressed below close the screen.
        return BackPressBehaviour(blockPress = viewModel.onboardingFlow)
    }

    override fun handleOnBackPressed(): Boolean {
        // Returning true marks the press as handled after finishing. Returning false in onboarding
        // leaves it to the base class, together with the blockPress rule above.
        if (!viewModel.onboardingFlow) {
            finish()
            return true
        }
        return false
    }

    // endregion

    private lateinit var binding: ActivityGdprBinding

    // region Activity lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Init viewBinding
        binding = ActivityGdprBinding.inflate(layoutInflater)
        if (!viewModel.onboardingFlow) {
            setTheme(R.style.PaymentCardTheme)
        }
        setContentView(binding.root)
        // This runs after setContentView so the binding's views are already attached when their
        // visibility is set by mode.
        setupUiForYourAccount()
        with(UIUtils) { applyDecorFitsSystemWindows(binding.root, binding.appBarContentLayout, binding.root) }

        setupGdprDescription()
        setupObservers()
        setupSwitchers()
        setupAgreeButton()

        with(UIUtils) { applyCircularRevealIfNeeded(savedInstanceState, binding, R.color.gdpr_bg_color) }
    }

    // endregion

    fun setupUiForYourAccount() {
        with(binding) {
            // Onboarding mode shows the logo, titles, descriptions, the terms and privacy rows and
            // the agree panel. Account mode shows only the app bar back button and title. The
            // marketing switch is not in this list, so it keeps its layout visibility in both
            // modes.
            this.appBarButton.visibility = if (!viewModel.onboardingFlow) View.VISIBLE else View.GONE
            this.appBarLogo.visibility = if (viewModel.onboardingFlow) View.VISIBLE else View.GONE
            this.appBarTitle.visibility = if (!viewModel.onboardingFlow) View.VISIBLE else View.GONE
            this.bottomShadowView.visibility = if (viewModel.onboardingFlow) View.VISIBLE else View.GONE
            this.buttonPanel.visibility = if (viewModel.onboardingFlow) View.VISIBLE else View.GONE
            this.gdprTitle.visibility = if (viewModel.onboardingFlow) View.VISIBLE else View.GONE
            this.gdprDescriptionHeader.visibility = if (viewModel.onboardingFlow) View.VISIBLE else View.GONE
            this.gdprDescription.visibility = if (viewModel.onboardingFlow) View.VISIBLE else View.GONE
            this.termsContainer.visibility = if (viewModel.onboardingFlow) View.VISIBLE else View.GONE
            this.privacyContainer.visibility = if (viewModel.onboardingFlow) View.VISIBLE else View.GONE
            this.gdprSafetyLawDescriptionHeader.visibility = if (viewModel.onboardingFlow) View.VISIBLE else View.GONE
            this.gdprSafetyLawDescription.visibility = if (viewModel.onboardingFlow) View.VISIBLE else View.GONE
            this.gdprMarketingDescriptionHeader.visibility = if (viewModel.onboardingFlow) View.VISIBLE else View.GONE

            // The back button is only visible outside onboarding, where leaving without saving is
            // allowed.
            binding.appBarButton.setSafeClickListener {
                finish()
            }
        }
    }

    // region private members

    private fun setupGdprDescription() {
        with(binding.gdprDescription) {
            // Makes the terms label inside the description tappable, without underline and in the
            // link color. A tap logs analytics and then opens the terms page in the web view
            // screen.
            this.setClickableSpan(getString(R.string.gdpr_description_terms_label), color(this@GdprActivity, R.color.gdpr_link_text_color), underline = false) {
                Timber.d("Terms of use clicked")
                viewModel.analyticsTermsOfUseAction()
                GenericWebViewActivity.openTermsOfUseScreen(this@GdprActivity)
            }
            // Same as above for the privacy label, opening the privacy policy page.
            this.setClickableSpan(getString(R.string.gdpr_description_privacy_label), color(this@GdprActivity, R.color.gdpr_link_text_color), underline = false) {
                Timber.d("Privacy policy clicked")
                viewModel.analyticsPrivacyPolicyAction()
                GenericWebViewActivity.openPrivacyPolicyScreen(this@GdprActivity)
            }
        }
    }

    private fun setupObservers() {
        viewModel.buttonAvailabilityLiveData.observe(this) {
            with(binding) {
                // The view model decides through isAcceptAll whether the single button reads
                // "accept all" or "agree and continue". The tap handler stays the same in both
                // cases.
                this.agreeBtn.text = if (it.isAcceptAll) {
                    getString(R.string.gdpr_accept_all)
                } else {
                    getString(R.string.gdpr_agree_continue)
                }
            }
        }

        // The subscription is disposed when the activity is destroyed, so updates stop once the
        // screen is gone.
        viewModel.userConsentInfoSubject.subscribe {
            // Listeners are detached so setting the switch does not report the change back to the view model
            removeSwitcherListeners()
            binding.run {
                this.marketingSwitch.isChecked = it.marketingConsent
            }
            // Reattaching the listeners after the switch is set means only changes made by the
            // user reach the view model.
            setupSwitchers()
        }.also { disposeOnDestroy(it) }

        viewModel.stateLiveData.observe(this) { asyncState: ResultWithProgress<Unit> ->
            when (asyncState) {
                is ResultWithProgress.Success -> {
                    // On a successful save in onboarding, this leaves the GDPR screen for the next
                    // step.
                    if (viewModel.onboardingFlow) {
                        // The main screen is opened only when this is not the first start and the
                        // filter screen was already passed. Otherwise the initial filter screen is
                        // shown first.
                        if (!with(InitialFlowUtils) { this@GdprActivity.isInitialStart() } && screenStatusProvider.isFilterScreenPassed()) {
                            if (with(AuthFlowUtils) { this@GdprActivity.isCreateAccountReminder() }) {
                                with(AuthFlowUtils) { this@GdprActivity.startMainActivityAfterAuthentication() }
                            } else {
                                with(AuthFlowUtils) { this@GdprActivity.startMainActivityAfterAuthentication() }
                            }
                        } else {
                            with(InitialFlowUtils) { this@GdprActivity.showInitialFilterActivity() }
                        }
                        // finishAffinity closes this activity and the ones below it in the task,
                        // so back from the next screen cannot return to the consent flow.
                        finishAffinity()
                    } else {  // From the account configuration
                        // In account mode a success only hides the overlay and keeps the user on
                        // this screen.
                        binding.progressContainer.hide()
                    }
                }
                is ResultWithProgress.Error -> {
                    binding.progressContainer.hide()
                    // Without this reset the debounced agree button could ignore the retry tap.
                    agreeClickListener.resetDebounce()
                    // The dialog cannot be cancelled, and all dialog callbacks below do nothing,
                    // so it only informs the user before they try again.
                    StandardDialogFragment.show(this@GdprActivity.supportFragmentManager,
                        StandardDialogFragment.Configuration(
                            dialogType = DialogType.GDPR_ERROR,
                            title = getString(R.string.gdpr_error_title),
                            body = getString(R.string.gdpr_error_description),
                            primaryButtonText = getString(R.string.ok),
                            isCancelable = false
                        )
                    )
                }
                is ResultWithProgress.Progress -> {
                    // The overlay stays visible until a Success or Error result hides it.
                    binding.progressContainer.show()
                }
            }
        }
    }

    private fun removeSwitcherListeners() {
        with(binding) {
            // Passing null detaches the listeners, so setting isChecked from code fires no
            // callback.
            this.termsSwitch.setOnCheckedChangeListener(null)
            this.privacySwitch.setOnCheckedChangeListener(null)
            this.marketingSwitch.setOnCheckedChangeListener(null)
        }
    }

    private fun setupSwitchers() {
        with(binding) {
            // setOnCheckedChangeListener replaces any earlier listener, so calling this both from
            // onCreate and after each consent update attaches only one listener per switch.
            this.termsSwitch.setOnCheckedChangeListener { _, isChecked ->
                viewModel.setIsTermsChecked(isChecked)
            }
            this.privacySwitch.setOnCheckedChangeListener { _, isChecked ->
                viewModel.setIsPrivacyChecked(isChecked)
            }
            this.marketingSwitch.setOnCheckedChangeListener { _, isChecked ->
                viewModel.setIsMarketingChecked(isChecked)
                // Outside the onboarding flow the marketing consent is applied right away
                if (!viewModel.onboardingFlow) {
                    // The subscription type is set before the update call, the same order the
                    // agree listener uses.
                    viewModel.setBrazeEmailSubscriptionType()
                    viewModel.onUpdatedMarketingConsent()
                }
            }
        }
    }

    private fun setupAgreeButton() {
        // A plain setOnClickListener with the stored instance is used so the Error branch can
        // reset the debounce on that same object.
        binding.agreeBtn.setOnClickListener(agreeClickListener)
    }

    // endregion

    // region StandardDialogFragment Callbacks

    override fun onStandardDialogPrimaryClicked(dialogType: DialogType, dontShowAgain: Boolean, data: Bundle) =
        Unit

    /**
     * This and the other dialog callbacks return Unit and do nothing, since the GDPR error dialog
     * needs no follow-up action.
     */
    override fun onStandardDialogSecondaryClicked(dialogType: DialogType, dontShowAgain: Boolean, data: Bundle) =
        Unit

    override fun onStandardDialogCancelled(dialogType: DialogType, data: Bundle) =
        Unit

    override fun onStandardDialogCloseClicked(dialogType: DialogType, data: Bundle) =
        Unit

    // endregion

    companion object {
        const val TAG = "GdprActivity"
        private const val EXTRA_ONBOARDING_FLOW = "extra_onboarding_flow"

        /**
         * onboardingFlow defaults to true. Callers opening the screen from account settings must
         * pass false to get the reduced layout and immediate marketing updates.
         */
        fun buildIntent(context: Context, onboardingFlow: Boolean = true): Intent {
            val bundleExtras = bundleOf(
                EXTRA_ONBOARDING_FLOW to onboardingFlow
            )
            return Intent(context, GdprActivity::class.java).putExtras(bundleExtras)
        }
    }
}
