/*
 * Sets the map-filters button background from two inputs. The first is whether map filters are
 * blocked, judged from the subscription status given at construction and the view model's paywall
 * config. The second is whether any filters are selected.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.billing.HideBehindPaywallUtil
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus

class MapFiltersBadgeUpdater(
    private val subscriptionStatus: SubscriptionStatus,
    private val activity: MainActivity
) : (Boolean) -> Unit {
    override fun invoke(hasSelectedFilters: Boolean) {
        val mapFiltersBlockedBySubscription = HideBehindPaywallUtil.mapFiltersBlockedBySubscription(
            subscriptionStatus,
            activity.viewModel.paywallFeatureConfig
        )
        // The paywall check comes first: when filters are blocked, the paywall icon shows even if
        // filters are selected.
        if (mapFiltersBlockedBySubscription) {
            activity.binding.mapFiltersButton.setBackgroundResource(R.drawable.ic_map_filters_behind_paywall)
        } else {
            if (hasSelectedFilters) {
                activity.binding.mapFiltersButton.setBackgroundResource(R.drawable.ic_map_filters_selector_with_badge)
            } else {
                activity.binding.mapFiltersButton.setBackgroundResource(R.drawable.ic_map_filters_selector)
            }
        }
    }
}
