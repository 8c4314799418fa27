/*
 * Shows the paywall's list of subscription plans and lets the user pick one. A free plan closes
 * the paywall, and a paid plan starts a purchase. The plan items, the selected product and the
 * button labels come from a view model scoped to this fragment. That view model is seeded with
 * subscription data taken from the current state of the paywall view model shared with the
 * activity. The shared view model also handles navigation, analytics and purchases. The adapter
 * reports plan, consent and link clicks back through the three listener interfaces the fragment
 * implements. The binding exists only between onCreateView and onDestroyView.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.core.ui.BaseFragment
import com.jalvoria.mobile.appyparking.core.util.invisible
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentPaywallMultipleSubscriptionsBinding
import com.jalvoria.mobile.appyparking.domain.model.MissingSubscriptionEmail
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.ui.about.AboutUtils
import com.jalvoria.mobile.appyparking.ui.billing.builder.PaywallPlanItemUi
import com.jalvoria.mobile.appyparking.ui.list.VerticalSpaceItemDecoration
import com.jalvoria.mobile.appyparking.ui.terms.GenericWebViewActivity
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.parameter.parametersOf
import timber.log.Timber

/**
 * Paywall fragment that lets the user choose between multiple subscription plans
 */
class PaywallMultipleSubscriptionFragment private constructor() : BaseFragment(),
    PaywallPlanAdapter.OnPlanClickListener,
    PaywallPlanAdapter.OnConsentClickListener,
    PaywallPlanAdapter.OnFreeHyperLinkClickListener {

    private var _binding: FragmentPaywallMultipleSubscriptionsBinding? = null
    /**
     * Read once from the arguments set by newInstance, and false when the arguments or the key are
     * missing. It is passed as a parameter when the plan view model is created, so that view model
     * must not be created before the arguments are set.
     */
    private val isTrialNotGranted: Boolean by lazy {
        arguments?.getBoolean(EXTRA_TRIAL_NOT_GRANTED, false) ?: false
    }

    /**
     * Lazy, so the fragment registers itself as plan, consent and hyperlink listener only on first
     * use, when this is fully constructed.
     */
    private val adapter: PaywallPlanAdapter by lazy {
        PaywallPlanAdapter(
            this,
            this,
            this,
        )
    }

    // Shared with the hosting activity
    private val paywallViewModel: PaywallViewModel by userSessionScopedViewModel(
        owner = { ViewModelOwner.from(requireActivity(), requireActivity()) }
    )

    /**
     * Non-null accessor that throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to this fragment rather than to the activity, and built with isTrialNotGranted as a
     * parameter.
     */
    private val multipleSubscriptionViewModel: PaywallMultipleSubscriptionViewModel by userSessionScopedViewModel(
        parameters = { parametersOf(isTrialNotGranted) }
    )


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPaywallMultipleSubscriptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Wires the list and the buttons, then seeds the plan view model from the shared state before
     * observing its outputs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = with(binding) {
        list.apply {
            // With the animator removed, changes from submitList are drawn without item
            // animations.
            itemAnimator = null
            adapter = this@PaywallMultipleSubscriptionFragment.adapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                VerticalSpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.paywall_plan_list_item_margin))
            )
        }

        viewFeaturesList.setSafeClickListener {
            paywallViewModel.showComparisonFragment()
        }

        confirmButton.setSafeClickListener {
            Timber.d("confirmButton clicked [free=${multipleSubscriptionViewModel.isSelectedSkuFree()}]")
            val selectedSku = multipleSubscriptionViewModel.getSelectedSku()
            // Free plans need no purchase, so the paywall is closed and the free flag goes to
            // analytics only on this branch. Paid plans log the click first and then enter the
            // shared purchase flow.
            when (multipleSubscriptionViewModel.isSelectedSkuFree()) {
                true -> {
                    requireActivity().finishPaywallActivity()
                    paywallViewModel.analyticsChooseSubscriptionClicked(
                        selectedSku,
                        multipleSubscriptionViewModel.isSelectedSkuFree(),
                    )

                }
                else -> {

                    paywallViewModel.analyticsChooseSubscriptionClicked(
                        selectedSku
                    )
                    paywallViewModel.purchaseSubscription(requireActivity(), selectedSku)
                }
            }
        }

        close.setSafeClickListener {
            Timber.d("close clicked")
            paywallViewModel.analyticsSubscriptionCloseClicked()
            requireActivity().finishPaywallActivity()
        }

        back.apply {
            // With exactly one back stack entry, the back control is hidden rather than given a
            // pop action.
            if (isInitialFragment()) {
                invisible()
            } else {
                setSafeClickListener {
                    Timber.d("back clicked")
                    paywallViewModel.analyticsSubscriptionReturnClicked()
                    requireActivity().supportFragmentManager.popBackStack()
                }
            }
        }

        // Only a successful data fetch or a failed purchase carries subscription data to show, and
        // any other state makes view creation throw. For example, after a purchase fails, the same
        // plans are rendered again from the failure state.
        when (val state = paywallViewModel.currentState()) {
            is PaywallViewModel.State.FetchingSubscriptionDataFlow.Success -> renderMainContent(state.subscriptionData)
            is PaywallViewModel.State.PurchaseFlow.Failure -> renderMainContent(state.subscriptionData)
            else -> throw IllegalStateException("unexpected state $state for PaywallMultipleSubscriptionFragment")
        }

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed even
        // while the fragment itself remains.
        multipleSubscriptionViewModel
            .payWallItemsLive
            .observe(viewLifecycleOwner) { adapter.submitList(it) }

        multipleSubscriptionViewModel
            .acceptButtonStateLive
            .observe(viewLifecycleOwner) { this@PaywallMultipleSubscriptionFragment.renderButtonText(it) }

        multipleSubscriptionViewModel
            .confirmButtonStateLive
            .observe(viewLifecycleOwner) { this@PaywallMultipleSubscriptionFragment.renderConfirmButtonText(it) }
    }

    private fun renderMainContent(subscriptionData: SubscriptionData) {
        multipleSubscriptionViewModel.init(subscriptionData)
    }

    private fun openMissingSubscriptionRequestEmail() {
        // A new disposable for this one request, handed to the email helper and released through
        // disposeOnPause.
        val disposable = CompositeDisposable()
        // The repository is looked up from Koin at call time rather than held as a field.
        val configurationRepository = getKoin().get<ConfigurationRepository>()

        // Uses the missing-subscription email settings from the configuration, or the default
        // request when the configuration has none.
        AboutUtils.openEmailClientForSuggestion(
            requireContext(),
            disposable,
            configurationRepository,
            { configuration ->
                configuration.emailSettings?.missingSubscriptionRequest
                    ?: MissingSubscriptionEmail.DEFAULT_MISSING_SUBSCRIPTION_REQUEST
            },
            null,
            emptyList(),
            null
        )

        disposeOnPause(disposable)
    }

    private fun renderButtonText(state: PaywallMultipleSubscriptionViewModel.AcceptButtonState) {
        binding.buyButtonTitle.setText(
            resources.getString(R.string.paywall_button_subscribe)
        )
    }

    private fun renderConfirmButtonText(strId: Int?) {
        // A null id falls back to the subscribe label. For example, null shows
        // paywall_button_subscribe, and any other id shows its own string.
        binding.buyButtonTitle.setText(getString(strId ?: R.string.paywall_button_subscribe))
    }

    /**
     * True when the activity's back stack holds exactly one entry, which decides whether back is
     * shown.
     */
    private fun isInitialFragment(): Boolean = requireActivity().supportFragmentManager.backStackEntryCount == 1

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the view hierarchy be released. Any later binding access
        // throws.
        _binding = null
    }

    override fun onItemClicked(item: PaywallPlanItemUi.PlanOption) {
        // Only the product id is forwarded to the plan view model.
        multipleSubscriptionViewModel.productSelected(item.productId)
    }

    override fun onTosClicked() {
        Timber.d("Terms of use clicked")
        paywallViewModel.analyticsTermOfUseClicked()
        GenericWebViewActivity.openTermsOfUseScreen(requireActivity())
    }

    override fun onPrivacyPolicyClicked() {
        Timber.d("Privacy policy clicked")
        paywallViewModel.analyticsPrivacyPolicyClicked()
        GenericWebViewActivity.openPrivacyPolicyScreen(requireActivity())
    }

    override fun onAlreadyPaidClicked() {
        Timber.d("On Already Paid clicked")
        // The screen name tells the shared analytics which paywall screen the click came from.
        paywallViewModel.analyticsAlreadyPaidClicked(AnalyticsScreenNames.chooseSubscriptionPlan)
        openMissingSubscriptionRequestEmail()
    }

    override fun onHyperlinkClicked() {
        Timber.d("Free option: View Free vs Premium comparison link clicked")
        // Opens the same comparison screen as the view features link.
        paywallViewModel.showComparisonFragment()
    }

    companion object {
        const val TAG = "PaywallMultipleSubscriptionFragment"

        private const val EXTRA_TRIAL_NOT_GRANTED = "trial_not_granted"

        /**
         * The only way to create the fragment, since the constructor is private. It stores the
         * flag in the arguments bundle, where isTrialNotGranted reads it, and the flag defaults to
         * false.
         */
        fun newInstance(trialNotGranted: Boolean = false) = PaywallMultipleSubscriptionFragment().apply {
            arguments = bundleOf(EXTRA_TRIAL_NOT_GRANTED to trialNotGranted)
        }
    }
}
