/*
 * Shows the signed-in user's premium subscription status and links out to the store's subscription
 * page or to the paywall. A view model scoped to the user session publishes states; each one goes
 * through renderState, which toggles the loading overlay or passes Data on to renderStateData.
 * renderStateData builds the paid-feature rows, sets section visibility and titles, and then fills
 * in text specific to the 24-hour pass or the trial status. The binding must be inflated in
 * onCreate before the observer is registered, because every render method writes through it.
 */
package com.jalvoria.mobile.appyparking.ui.billing.status

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.view.isVisible
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.core.util.SpanString
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivitySubscriptionStatusBinding
import com.jalvoria.mobile.appyparking.databinding.ViewSubscriptionStatusPaidFeatureBinding
import com.jalvoria.mobile.appyparking.ui.billing.ComparisonPaywallFeatureMapper
import com.jalvoria.mobile.appyparking.ui.billing.PaywallActivity
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionFreePeriodFormatter
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionPriceFormatter
import org.koin.android.ext.android.get

class SubscriptionStatusActivity : BaseActivity() {
    private lateinit var binding: ActivitySubscriptionStatusBinding
    private val viewModel: SubscriptionStatusViewModel by userSessionScopedViewModel()
    private val paywallFeatureMapper = ComparisonPaywallFeatureMapper()
    private val subscriptionRemainTimeFormatter = get<SubscriptionRemainTimeFormatter>()
    private val subscriptionFreePeriodFormatter = get<SubscriptionFreePeriodFormatter>()
    private val priceFormatter = get<SubscriptionPriceFormatter>()

    /**
     * Kept as a field, not attached inline, so that onResume can reset its debounce on this same
     * instance after the user comes back from the store page.
     */
    private val viewSubscriptionsClickListener: SafeClickListener =
        SafeClickListener {
            viewModel.analyticsMySubscriptionClicked()
            val browserIntent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions")
                )
            // resolveActivity returns null when no installed app can handle the VIEW intent, so
            // startActivity is skipped rather than throwing ActivityNotFoundException.
            val resolveInfo = browserIntent.resolveActivity(packageManager)
            if (resolveInfo != null) {
                startActivity(browserIntent)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySubscriptionStatusBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        with(UIUtils) { applyDecorFitsSystemWindows(
            binding.root,
            binding.appBarContentLayout,
            binding.root
        ) }
        binding.appBarButton.setSafeClickListener {
            finish()
        }
        // Uses plain setOnClickListener with the stored SafeClickListener, unlike the other
        // buttons, so that the instance reset in onResume is the one actually attached.
        binding.viewSubscriptionsInGooglePlayButton.setOnClickListener(viewSubscriptionsClickListener)
        binding.getMoreButton.setSafeClickListener {
            viewModel.analyticsGetPremiumForLongerClicked()
            goToMultipleSubscriptionScreen()
        }
        // The activity is the lifecycle owner, so renderState runs for each emission only while
        // the activity is started, and it receives the latest value again on resume.
        viewModel.stateLive.observe(this, ::renderState)
        viewModel.analyticsSubscriptionStatusScreenShowed()

        binding.viewLoading.loading.background =
            getDrawable(R.drawable.bg_activity_paywall_features_comparison)
    }

    private fun renderState(state: SubscriptionStatusViewModel.State) {
        // Any other State subtype is ignored and leaves the views exactly as the last render set
        // them.
        when (state) {
            is SubscriptionStatusViewModel.State.Data -> {
                binding.viewLoading.loading.isVisible = false
                renderStateData(state)
            }

            SubscriptionStatusViewModel.State.Loading -> {
                binding.viewLoading.loading.isVisible = true
            }

            else -> Unit
        }
    }

    private fun renderStateData(state: SubscriptionStatusViewModel.State.Data) {
        // Feature rows are built only once, from the first Data state; later emissions find the
        // container non-empty and keep the existing rows, so repeated renders never add duplicate
        // rows.
        if (binding.features.childCount == 0) {
            state.paidFeatures.forEach { feature ->
                val itemBinding = ViewSubscriptionStatusPaidFeatureBinding.inflate(
                    layoutInflater,
                    binding.features,
                    false
                )
                // The mapper turns each feature id into a string resource for the row's
                // description.
                itemBinding.description.setText(paywallFeatureMapper.mapToDescriptionResId(feature.id))
                binding.features.addView(itemBinding.root)
            }
        }

        // The detailed data block appears only for the 24-hour pass and the trial, so a renewable
        // subscription hides it.
        binding.subscriptionDataContainer.isVisible =
            state.status is SubscriptionStatusViewModel.SubscriptionStatus.Subscribed24h ||
                    state.status is SubscriptionStatusViewModel.SubscriptionStatus.SubscribedTrial

        configureBottomInfoLayout(state)
        configureTitles(state)

        // Only the 24-hour and trial statuses need extra text; a renewable subscription relies
        // solely on the titles and bottom info set above.
        when (val status = state.status) {
            is SubscriptionStatusViewModel.SubscriptionStatus.Subscribed24h -> {
                render24hSubscriptionState(status)
            }

            is SubscriptionStatusViewModel.SubscriptionStatus.SubscribedTrial -> {
                renderTrialSubscriptionState(status)
            }

            else -> Unit
        }
    }

    private fun configureTitles(state: SubscriptionStatusViewModel.State.Data) {
        binding.appBarTitle.setText(if (state.status is SubscriptionStatusViewModel.SubscriptionStatus.SubscribedTrial)
            R.string.menu_item_premium_trial else R.string.menu_item_premium
        )
        // This when is an argument expression with no else, so it must cover every
        // SubscriptionStatus case; a new status will not compile until it gets a branch here.
        binding.premiumTitle.text = getString(
            when (state.status) {
                SubscriptionStatusViewModel.SubscriptionStatus.SubscribedRenewable ->
                    R.string.subscription_status_content_title

                is SubscriptionStatusViewModel.SubscriptionStatus.Subscribed24h ->
                    R.string.subscription_status_24h_active

                is SubscriptionStatusViewModel.SubscriptionStatus.SubscribedTrial ->
                    R.string.subscription_status_trial_premium_title
            }
        )
    }

    private fun configureBottomInfoLayout(state: SubscriptionStatusViewModel.State.Data) {
        // The store button and the bottom info share one condition: shown for the 24-hour pass and
        // for renewable subscriptions, hidden for the trial.
        binding.viewSubscriptionsInGooglePlayButton.isVisible =
            state.status is SubscriptionStatusViewModel.SubscriptionStatus.Subscribed24h ||
                    state.status is SubscriptionStatusViewModel.SubscriptionStatus.SubscribedRenewable
        binding.subscriptionStatusBottomInfo.isVisible =
            state.status is SubscriptionStatusViewModel.SubscriptionStatus.Subscribed24h ||
                    state.status is SubscriptionStatusViewModel.SubscriptionStatus.SubscribedRenewable
    }

    private fun render24hSubscriptionState(status: SubscriptionStatusViewModel.SubscriptionStatus.Subscribed24h) {
        binding.topTitle.text = getString(
            R.string.subscription_status_24h_title,
            subscriptionRemainTimeFormatter.format(status.leftTime)
        )

        // Stays null when there is no default product, which then forces the plain copy below.
        val freePeriod =
            status.defaultProduct?.let {
                subscriptionFreePeriodFormatter.formatPeriod(it, false) { resId -> getString(resId) }
            }
        // The free-period offer is shown only when the user is known never to have had a renewable
        // subscription (null counts as unknown) and the formatter produced a non-empty period;
        // otherwise both texts fall back to the plain upsell strings.
        val (subtitleText, buttonText) = if (
            status.wasSubscribedToRenewableBefore == false
            && !freePeriod.isNullOrEmpty()
        ) {
            val bodyText = getString(
                R.string.subscription_status_get_longer_with_free_msg
            )
            // Formats the bold phrase with the free period and passes it to SpanString.boldText
            // over the body text, giving a spanned subtitle paired with the button label.
            getString(R.string.subscription_status_free_bold_text, freePeriod).let {
                SpanString(bodyText).boldText(
                    it
                )
            } to getString(
                R.string.subscription_status_button_get_premium_with_free,
                freePeriod
            )

        } else {
            getString(R.string.subscription_status_get_longer_msg) to getString(
                R.string.subscription_status_button_get_premium
            )
        }
        binding.getMoreButtonTitle.text = buttonText
        binding.topSubtitle.text = subtitleText
        // The 24-hour status shows the plan title and divider, whereas the trial hides them.
        hidePremiumPlanComponentTitle(false)
    }

    private fun renderTrialSubscriptionState(status: SubscriptionStatusViewModel.SubscriptionStatus.SubscribedTrial) {
        // A positive day count chooses the plural form and is also passed as its format argument,
        // so 3 yields the quantity form for 3 filled with "3"; 0 or a negative count shows the
        // last-day string instead.
        binding.topTitle.text = if (status.leftDays > 0) {
            resources.getQuantityString(
                R.plurals.subscription_status_trial_title,
                status.leftDays,
                status.leftDays
            )
        } else {
            getString(R.string.subscription_status_trial_title_last_day)
        }

        binding.getMoreButtonTitle.text =
            getString(R.string.subscription_status_button_get_premium_free_and_paid)
        binding.topSubtitle.text =
            if (status.dailyPassProduct != null && status.cheapestPerMonthProduct != null) {
                getString(
                    R.string.subscription_status_trial_subtitle,
                    priceFormatter.formatPrice(status.dailyPassProduct),
                    priceFormatter.formatPricePerMonth(status.cheapestPerMonthProduct),
                )
            } else {
                getString(R.string.subscription_status_trial_subtitle_without_data)
            }
        hidePremiumPlanComponentTitle()
    }

    /**
     * Defaults to hiding both views; callers pass false to show them.
     */
    private fun hidePremiumPlanComponentTitle(hide: Boolean = true) {
        binding.subscriptionStatusTitle.isVisible = !hide
        binding.subscriptionStatusTitleDivider.isVisible = !hide
    }

    override fun onResume() {
        super.onResume()
        // Without this reset, a tap made just before leaving for the store could still block a new
        // tap on returning.
        viewSubscriptionsClickListener.resetDebounce()
    }

    private fun goToMultipleSubscriptionScreen() {
        // Starts the paywall on top of this screen, which stays in the back stack.
        startActivity(Intent(this, PaywallActivity::class.java))
    }
}
