/*
 * Shows the subscription paywall: it builds the screen, then draws whatever state PaywallViewModel
 * publishes through stateLiveData. Fetch and purchase states switch between a progress view and
 * the main content, add one of two paywall fragments, or open a
 * PaywallFeaturesComparisonDialogFragment. The dialog's button and cancel callbacks come back to
 * this activity, which retries through the view model, shows the content again, or leaves the
 * screen. Every exit runs through finishOrMoveOnToNextActivity, which picks the next screen from
 * isTrialNotGranted, the view model's authentication flag and whether this is the initial start.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.describeForLogging
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivityPaywallFeaturesComparisonBinding
import com.jalvoria.mobile.appyparking.databinding.ViewPaywallContentBinding
import com.jalvoria.mobile.appyparking.databinding.ViewPaywallLoadingBinding
import com.jalvoria.mobile.appyparking.ui.flows.AuthFlowUtils
import com.jalvoria.mobile.appyparking.ui.flows.InitialFlowUtils
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManager
import com.jalvoria.mobile.appyparking.ui.flows.ScreenStatusProvider
import com.jalvoria.mobile.appyparking.ui.startup.SplashScreenActivity
import org.koin.android.ext.android.getDefaultScope
import timber.log.Timber

/**
 * Implements the dialog Callbacks so that each error or success dialog reports its button presses
 * and cancellation back here.
 */
class PaywallActivity : BaseActivity(),
    PaywallFeaturesComparisonDialogFragment.Callbacks {

    /**
     * Root container; the progress view and the main content view are added to it and removed from
     * it at runtime.
     */
    private lateinit var binding: ActivityPaywallFeaturesComparisonBinding
    /**
     * Inflated without a parent, so this view appears only after ensureMainContentVisibility adds
     * it to binding.root.
     */
    private lateinit var mainContentBinding: ViewPaywallContentBinding
    private lateinit var progressBinding: ViewPaywallLoadingBinding
    /**
     * Resolved through userSessionScopedViewModel instead of a plain activity-scoped delegate.
     */
    private val viewModel: PaywallViewModel by userSessionScopedViewModel()
    /**
     * Turns a subscription data loading error into the configuration of the dialog shown for it.
     */
    private val subscriptionDataLoadingErrorToDialogConfigMapper:
        SubscriptionDataLoadingErrorToDialogConfigMapper by lazy {
        getDefaultScope().get()
    }
    private val purchaseFlowErrorToDialogConfigMapper: PurchaseFlowErrorToDialogConfigMapper by lazy {
        getDefaultScope().get()
    }
    private val screenStatusProvider: ScreenStatusProvider by lazy {
        getDefaultScope().get()
    }
    /**
     * Unlike the lazy fields around it, this is resolved when the activity object is built,
     * through UserSessionScopeHelper from the default scope.
     */
    private val screenFlowManager: ScreenFlowManager =
        getDefaultScope().get<UserSessionScopeHelper>().get()
    /**
     * Read from the launching intent on first use; it is false when the extra is absent.
     */
    private val isTrialNotGranted: Boolean by lazy {
        intent.getBooleanExtra(KEY_TRIAL_NOT_GRANTED, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaywallFeaturesComparisonBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Both views are inflated here but left detached; the first rendered state decides which
        // one is attached.
        progressBinding = ViewPaywallLoadingBinding.inflate(layoutInflater)
        mainContentBinding = ViewPaywallContentBinding.inflate(layoutInflater)

        // Tells the view model whether this is a fresh start (no saved state) or a recreation,
        // before the observer starts delivering states.
        viewModel.onInitState(savedInstanceState == null)

        observeViewModelState()

        // Passes savedInstanceState so the reveal helper can tell a fresh start from a recreated
        // activity.
        with(UIUtils) { applyCircularRevealIfNeeded(
            savedInstanceState = savedInstanceState,
            binding = binding,
            finalNavColor = R.color.paywall_features_comparison_main_bg_color) }

        // Registers the trial-not-granted follow-up screen as the preferred next screen, so the
        // flow manager knows it whichever exit is taken later.
        if (isTrialNotGranted) {
            screenFlowManager.setPreferNextScreen(screenFlowManager.nextScreenForTrialNotGranted())
        }
    }

    private fun observeViewModelState() {
        // LiveData gives the latest state again after recreation, so each branch has to be safe to
        // run more than once.
        viewModel.stateLiveData.observe(this) { state ->
            Timber.d("rendering state: %s", state.describeForLogging())
            when {
                // Nothing to sell, so the screen is left at once.
                state is PaywallViewModel.State.AlreadySubscribed -> {
                    finishOrMoveOnToNextActivity()
                }
                state is PaywallViewModel.State.FetchingSubscriptionDataFlow.Progress -> {
                    enableContentVisibility(shouldContentBeVisible = false)
                }
                // Content is attached before a fragment is added, because the fragment container
                // lives inside the content view.
                state is PaywallViewModel.State.FetchingSubscriptionDataFlow.Success -> {
                    enableContentVisibility(shouldContentBeVisible = true)
                    // When the override flag is false the multiple-subscriptions fragment is
                    // shown, otherwise the features comparison fragment.
                    if (!viewModel.overrideShowSubscriptionComparisonScreen) {
                        showPaywallMultipleSubscriptionsFragment()
                    } else {
                        showPaywallFeaturesComparisonFragment()
                    }
                }
                state is PaywallViewModel.State.FetchingSubscriptionDataFlow.Failure -> {
                    // Only the spinner is removed here; the content view keeps whatever visibility
                    // it had before.
                    ensureProgressVisibility(shouldProgressBeVisible = false)
                    PaywallFeaturesComparisonDialogFragment.showIfNotShown(
                        fragmentManager = supportFragmentManager,
                        configuration = subscriptionDataLoadingErrorToDialogConfigMapper.map(
                            error = state.error
                        ),
                    )
                }
                state is PaywallViewModel.State.PurchaseFlow.Progress -> {
                    enableContentVisibility(shouldContentBeVisible = false)
                }
                state is PaywallViewModel.State.PurchaseFlow.Success -> {
                    // Reads price and currency from the paid plan of the offer that was bought and
                    // records them together with the product id.
                    viewModel.analyticsSubscribed(
                        productIdToBuy = state.subscriptionData.productIdToBuy,
                        priceAmountMicros = state.subscriptionData.skuDetailsToBuy.offer.paidPlan.priceAmountMicros,
                        priceCurrencyCode = state.subscriptionData.skuDetailsToBuy.offer.paidPlan.priceCurrencyCode
                    )
                    // Content stays hidden behind the success dialog; closing that dialog leaves
                    // the screen.
                    enableContentVisibility(shouldContentBeVisible = false)
                    PaywallFeaturesComparisonDialogFragment.showIfNotShown(
                        fragmentManager = supportFragmentManager,
                        configuration = PaywallFeaturesComparisonDialogFragment.Configuration.PURCHASE_SUCCESS,
                    )
                }
                state is PaywallViewModel.State.PurchaseFlow.Failure -> {
                    // A cancel by the user needs no dialog, only the content shown again; any
                    // other error hides the content and shows the mapped dialog.
                    if (state.error.isUserCanceled) {
                        enableContentVisibility(shouldContentBeVisible = true)
                    } else {
                        enableContentVisibility(shouldContentBeVisible = false)
                        PaywallFeaturesComparisonDialogFragment.showIfNotShown(
                            fragmentManager = supportFragmentManager,
                            configuration = purchaseFlowErrorToDialogConfigMapper.map(state.error),
                        )
                    }
                }
                // Finishes this task and starts the splash screen in a new, cleared task, so none
                // of the current activities stay on the back stack.
                state == PaywallViewModel.State.RestartApp -> {
                    // Finish current session's tasks
                    finishAndRemoveTask()
                    // Start app from a clean task stack
                    startActivity(
                        Intent(this, SplashScreenActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the view model store its own state whenever the activity saves its instance state.
        viewModel.onSaveState()
    }

    /**
     * A recoverable loading error retries the fetch, a recoverable purchase error retries the
     * purchase, other purchase errors show the content again, and every other loading error or a
     * purchase success leaves the screen.
     */
    override fun onDialogPrimaryClicked(dialogType: DialogType, data: Bundle) {
        Timber.d("onDialogPrimaryClicked: dialogType = ${dialogType.describeForLogging()}")
        when {
            dialogType == DialogType.SubscriptionDataLoadingError.Recoverable -> {
                viewModel.retrySubscriptionDataLoading()
            }
            // These loading errors offer no retry, so the primary button leaves the paywall.
            dialogType == DialogType.SubscriptionDataLoadingError.BillingServiceUnavailable ||
                dialogType == DialogType.SubscriptionDataLoadingError.SubscriptionsUnavailable ||
                dialogType is DialogType.SubscriptionDataLoadingError.Unexpected
            -> {
                finishOrMoveOnToNextActivity()
            }
            dialogType == DialogType.SubscriptionDataLoadingError.NoPlayStoreSkus ||
                dialogType == DialogType.SubscriptionDataLoadingError.NoTargetSkuInPlayStoreSkus
            -> {
                finishOrMoveOnToNextActivity()
            }
            // The subtype test comes first, and the exact Recoverable value is then checked inside
            // this branch.
            dialogType is DialogType.PurchaseFlowError -> {
                if (dialogType == DialogType.PurchaseFlowError.Recoverable) {
                    viewModel.retrySubscriptionPurchasing(activity = this)
                } else {
                    enableContentVisibility(shouldContentBeVisible = true)
                }
            }
            // Passes successfulPayment so the exit path may start account creation and set
            // RESULT_OK.
            dialogType == DialogType.PurchaseSuccess -> {
                finishOrMoveOnToNextActivity(successfulPayment = true)
            }
        }
    }

    override fun onDialogSecondaryClicked(dialogType: DialogType, data: Bundle) {
        Timber.d("onDialogSecondaryClicked: dialogType = ${dialogType.describeForLogging()}")
        // Only the two Recoverable dialogs have a secondary button; any other type reaching here
        // throws.
        when (dialogType) {
            DialogType.PurchaseFlowError.Recoverable -> {
                enableContentVisibility(shouldContentBeVisible = true)
            }
            DialogType.SubscriptionDataLoadingError.Recoverable -> {
                finishOrMoveOnToNextActivity()
            }
            else -> throw RuntimeException("$dialogType dialog is not configured to have secondary button")
        }
    }

    override fun onDialogCancelled(dialogType: DialogType, data: Bundle) {
        Timber.d("onDialogCancelled: dialogType = ${dialogType.describeForLogging()}")
        // A recoverable loading error, any purchase error and a purchase success may be cancelled;
        // any other type throws.
        when {
            dialogType == DialogType.SubscriptionDataLoadingError.Recoverable -> {
                finishOrMoveOnToNextActivity()
            }
            dialogType is DialogType.PurchaseFlowError -> {
                enableContentVisibility(shouldContentBeVisible = true)
            }
            dialogType == DialogType.PurchaseSuccess -> {
                finishOrMoveOnToNextActivity(successfulPayment = true)
            }
            else -> throw RuntimeException("$dialogType dialog is not configured to be cancellable")
        }
    }

    /**
     * Keeps the two views exclusive: for example, true attaches the content and detaches the
     * progress view, false does the reverse.
     */
    private fun enableContentVisibility(shouldContentBeVisible: Boolean) {
        ensureMainContentVisibility(shouldContentBeVisible)
        ensureProgressVisibility(shouldProgressBeVisible = !shouldContentBeVisible)
    }

    private fun ensureProgressVisibility(shouldProgressBeVisible: Boolean) {
        if (shouldProgressBeVisible) {
            // The parent check keeps the view from being added twice, since Android throws when a
            // view that already has a parent is added again.
            if (progressBinding.root.parent == null) {
                binding.root.addView(progressBinding.root)
            }
        } else {
            if (progressBinding.root.parent != null) {
                binding.root.removeView(progressBinding.root)
            }
        }
    }

    /**
     * Same add and remove guards as ensureProgressVisibility, applied to the main content view.
     */
    private fun ensureMainContentVisibility(shouldMainContentBeVisible: Boolean) {
        if (shouldMainContentBeVisible) {
            if (mainContentBinding.root.parent == null) {
                binding.root.addView(mainContentBinding.root)
            }
        } else {
            if (mainContentBinding.root.parent != null) {
                binding.root.removeView(mainContentBinding.root)
            }
        }
    }

    /**
     * Public, and guarded by isFinishing so repeated calls, such as a state redelivery plus a
     * dialog callback, navigate and finish only once.
     */
    fun finishOrMoveOnToNextActivity(successfulPayment: Boolean = false) {
        if (!isFinishing) {
            // Marks the trial-not-granted step as passed before leaving, whichever screen comes
            // next.
            if (isTrialNotGranted) {
                screenStatusProvider.setTrialNotGrantedPassed()
            }
            val isAuthenticated = viewModel.isAuthenticated
            // The branches exclude each other. For example, payment succeeded with no account:
            // account creation starts. Trial not granted and not an initial start: the flow screen
            // opens with a cleared back stack. Otherwise, on an initial start: the initial filter
            // screen opens. In any other case no screen is started and finish only returns.
            if (successfulPayment && !isAuthenticated) {
                with(AuthFlowUtils) { startCreateAccountActivity(
                    with(InitialFlowUtils) { isInitialStart() }) }
            } else if (isTrialNotGranted && !with(InitialFlowUtils) { isInitialStart() }) {
                with(InitialFlowUtils) { goToInitialFlowScreen(
                    screenFlowManager.nextScreenForTrialNotGranted(),
                    clearBackStack = true) }
            } else if (with(InitialFlowUtils) { isInitialStart() }) {
                with(InitialFlowUtils) { showInitialFilterActivity() }
            }
            // RESULT_OK is set only after a successful payment; the result is otherwise left
            // unchanged.
            if (successfulPayment) {
                setResult(RESULT_OK)
            }
            finish()
        }
    }

    /**
     * Adds the comparison fragment only when the back stack is empty. When entries exist and the
     * override flag is set, any earlier comparison entry is popped inclusively and a new one is
     * added under the same tag.
     */
    private fun showPaywallFeaturesComparisonFragment() {
        val transaction: FragmentTransaction
        val fragmentTag = "PaywallFeaturesComparisonFragment"
        // An empty back stack means no paywall fragment has been added yet in this activity's
        // FragmentManager.
        if (supportFragmentManager.backStackEntryCount == 0) {
            transaction = supportFragmentManager.beginTransaction()
            transaction.addToBackStack(fragmentTag)
            transaction.add(
                R.id.fragmentContainer,
                PaywallFeaturesComparisonFragment(),
                fragmentTag
            )
            transaction.commit()
        } else if (viewModel.overrideShowSubscriptionComparisonScreen) {
            transaction = supportFragmentManager.beginTransaction()
            // popBackStackImmediate runs at once, so the old entry is gone before the new
            // transaction is committed.
            if (supportFragmentManager.findFragmentByTag(fragmentTag) != null) {
                supportFragmentManager.popBackStackImmediate(
                    fragmentTag,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
            transaction.addToBackStack(fragmentTag)
            transaction.add(
                R.id.fragmentContainer,
                PaywallFeaturesComparisonFragment(),
                fragmentTag
            )
            transaction.commit()
        }
    }

    /**
     * Same add-or-replace rule as the comparison fragment, using its own tag and passing
     * isTrialNotGranted to the fragment.
     */
    private fun showPaywallMultipleSubscriptionsFragment() {
        val transaction: FragmentTransaction
        val fragmentTag = "PaywallMultipleSubscriptionFragment"

        if (supportFragmentManager.backStackEntryCount == 0) {
            transaction = supportFragmentManager.beginTransaction()
            transaction.addToBackStack(fragmentTag)
            transaction.add(
                R.id.fragmentContainer,
                PaywallMultipleSubscriptionFragment.newInstance(isTrialNotGranted),
                fragmentTag
            )
            transaction.commit()
        } else if (viewModel.overrideShowSubscriptionComparisonScreen) {
            transaction = supportFragmentManager.beginTransaction()
            if (supportFragmentManager.findFragmentByTag(fragmentTag) != null) {
                supportFragmentManager.popBackStackImmediate(
                    fragmentTag,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
            transaction.addToBackStack(fragmentTag)
            transaction.add(
                R.id.fragmentContainer,
                PaywallMultipleSubscriptionFragment.newInstance(isTrialNotGranted),
                fragmentTag
            )
            transaction.commit()
        }
    }

    override fun handleOnBackPressed(): Boolean {
        // The first paywall fragment is never popped. For example, with 2 entries the top one is
        // popped and true is returned; with 1 entry nothing is popped and false is returned.
        val canPop = supportFragmentManager.backStackEntryCount > 1
        if (canPop) {
            supportFragmentManager.popBackStack()
        }
        return canPop
    }

    companion object {
        /**
         * Intent extra key read by isTrialNotGranted; callers put a Boolean under it.
         */
        const val KEY_TRIAL_NOT_GRANTED = "trial_not_granted"
    }
}
