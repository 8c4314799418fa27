/*
 * Shows the paywall's feature comparison list, built from subscription data that the shared
 * PaywallViewModel must already hold in its Success state when the view is created. Only enabled
 * features that pass the screen visibility flags reach the adapter. The back and free-plans
 * buttons log their analytics event and then pop back, while close ends the whole paywall
 * activity. The deepest vertical scroll offset reached is tracked and carried through saved
 * instance state.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeature
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureConfig
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.core.ui.BaseFragment
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.FragmentPaywallFeaturesComparisonBinding
import kotlin.math.max
import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ViewModelOwner
import timber.log.Timber

class PaywallFeaturesComparisonFragment : BaseFragment() {
    companion object {
        const val TAG = "PaywallFeaturesComparisonFragment"
        private const val STATE_KEY_MAX_SCROLL_Y = "max_scroll_y"
    }

    // User session scoped view model, shared with the hosting activity
    private val viewModel: PaywallViewModel by lazy {
        getDefaultScope().get<UserSessionScopeHelper>().getViewModel(
            null,
            null,
            { ViewModelOwner.from(requireActivity(), requireActivity()) },
            PaywallViewModel::class,
            null
        ) as PaywallViewModel
    }

    /**
     * Created with the fragment, so it outlives the view and is attached to each new list in
     * onViewCreated.
     */
    private val adapter = PaywallFeaturesComparisonAdapter(ComparisonPaywallFeatureMapper())

    private var _binding: FragmentPaywallFeaturesComparisonBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any other access throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Largest vertical scroll offset seen so far, in pixels.
     */
    private var maxScrollY: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPaywallFeaturesComparisonBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.run {
            list.adapter = adapter
            list.layoutManager = LinearLayoutManager(list.context)

            viewFreePlansButton.setOnClickListener {
                Timber.d("View Free Plans clicked")
                viewModel.analyticsSubscriptionViewPlansClicked(AnalyticsScreenNames.subscriptionFeatureList)
                activity?.onBackPressed()
            }

            close.setSafeClickListener {
                Timber.d("close clicked")
                viewModel.analyticsSubscriptionCloseClicked(AnalyticsScreenNames.subscriptionFeatureList)
                requireActivity().finishPaywallActivity()
            }

            back.setOnClickListener {
                Timber.d("Back button clicked")
                viewModel.analyticsSubscriptionBackClicked(AnalyticsScreenNames.subscriptionFeatureList)
                activity?.onBackPressed()
            }
        }

        // Any state other than Success crashes here, so this fragment must only be shown after the
        // subscription data has loaded.
        when (val currentState = viewModel.currentState()) {
            is PaywallViewModel.State.FetchingSubscriptionDataFlow.Success -> {
                renderMainContent(currentState.subscriptionData)
            }

            else -> {
                throw IllegalStateException("unexpected state $currentState for PaywallFeaturesComparisonFragment")
            }
        }

        // Restored before the listener is set so the running maximum continues from the saved
        // value.
        if (savedInstanceState != null) {
            maxScrollY = savedInstanceState.getInt(STATE_KEY_MAX_SCROLL_Y)
        }
        // Keeps the maximum rather than the latest offset: scrolling to 400 and back to 120 leaves
        // maxScrollY at 400.
        binding.scrollViewFeatures.setOnScrollChangeListener(
            View.OnScrollChangeListener { _, _, scrollY, _, _ ->
                maxScrollY = max(maxScrollY, scrollY)
            }
        )

        viewModel.analyticsSubscriptionScreenShowed()
    }

    private fun renderMainContent(subscriptionData: SubscriptionData) {
        adapter.items = (createAdapterItems(subscriptionData.paywallFeaturesConfig))
    }

    /**
     * Keeps enabled features in config order. A feature flagged for the subscription status screen
     * is kept only if it is also flagged for the comparison and subscription screens, and a
     * feature not flagged for the status screen is always kept. For example, an enabled feature
     * with the status flag true and the comparison flag false is dropped.
     */
    private fun createAdapterItems(paywallFeatureConfig: PaywallFeatureConfig): List<PaywallFeature> {
        val adapterItems = ArrayList<PaywallFeature>()

        paywallFeatureConfig.features
            .filter { feature -> feature.isEnabled }
            .forEach { feature ->

                if (feature.showOnSubscriptionStatusScreen) {
                    if (feature.showOnComparisonAndSubscriptionScreens) {
                        adapterItems += feature
                    }
                } else {
                    adapterItems += feature
                }
            }
        return adapterItems
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held while the fragment lives
        // on.
        _binding = null
    }

    private fun showPaywallMultipleSubscriptionsFragment() {
        val activity = requireActivity()
        // Adds the subscriptions fragment on top of the container with a back stack entry, so back
        // pops it; it slides in from the right and leaves to the right.
        activity.supportFragmentManager.commit {
            setCustomAnimations(
                R.anim.slide_from_right,
                R.anim.slide_to_right,
                R.anim.slide_from_right,
                R.anim.slide_to_right
            )
            addToBackStack("PaywallMultipleSubscriptionFragment")
            add(R.id.fragmentContainer, PaywallMultipleSubscriptionFragment::class.java, null, null)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(STATE_KEY_MAX_SCROLL_Y, maxScrollY)
        super.onSaveInstanceState(outState)
    }
}
