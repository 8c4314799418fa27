/*
 * Turns a paywall loading error into the configuration the features comparison dialog shows: a
 * dialog type, title and message string resources, and one or two button labels. The public map
 * handles the two SKU errors itself and passes billing errors to a private helper that switches on
 * the billing response code. The helper groups the codes. Billing unavailable and unsupported
 * subscriptions each get their own dialog. Timeouts and disconnections get a retry and close pair.
 * Every other code falls into one unexpected dialog that keeps the code in its type.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.billing.BillingResponseCode

class SubscriptionDataLoadingErrorToDialogConfigMapper {

    fun map(error: PaywallViewModel.Error): PaywallFeaturesComparisonDialogFragment.Configuration {
        return when (error) {
            is PaywallViewModel.Error.Billing -> mapBillingErrorState(error.responseCode)
            // These two errors are matched by identity, not with is, so they act as single
            // objects. Each gets its own dialog type and strings, with a single OK button.
            PaywallViewModel.Error.NoPlayStoreSkus -> PaywallFeaturesComparisonDialogFragment.Configuration(
                DialogType.SubscriptionDataLoadingError.NoPlayStoreSkus,
                R.string.paywall_subscription_data_loading_error_no_play_store_skus_title,
                R.string.paywall_subscription_data_loading_error_no_play_store_skus_message,
                R.string.ok
            )
            PaywallViewModel.Error.NoTargetSkuInPlayStoreSkus -> PaywallFeaturesComparisonDialogFragment.Configuration(
                DialogType.SubscriptionDataLoadingError.NoTargetSkuInPlayStoreSkus,
                R.string.paywall_subscription_data_loading_error_no_target_sku_in_play_store_skus_title,
                R.string.paywall_subscription_data_loading_error_no_target_sku_in_play_store_skus_message,
                R.string.ok
            )
        }
    }

    private fun mapBillingErrorState(responseCode: BillingResponseCode): PaywallFeaturesComparisonDialogFragment.Configuration {
        return when (responseCode) {
            // The billing service being unavailable and subscriptions being unsupported are told
            // apart here. Each gets its own dialog type and text, with OK only.
            BillingResponseCode.BILLING_UNAVAILABLE -> PaywallFeaturesComparisonDialogFragment.Configuration(
                DialogType.SubscriptionDataLoadingError.BillingServiceUnavailable,
                R.string.paywall_subscription_data_loading_error_unavailable_billing_service_title,
                R.string.paywall_subscription_data_loading_error_unavailable_billing_service_message,
                R.string.ok
            )
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> PaywallFeaturesComparisonDialogFragment.Configuration(
                DialogType.SubscriptionDataLoadingError.SubscriptionsUnavailable,
                R.string.paywall_subscription_data_loading_error_unavailable_subscriptions_title,
                R.string.paywall_subscription_data_loading_error_unavailable_subscriptions_message,
                R.string.ok
            )
            // Only this group passes a fourth label, so only these dialogs offer retry alongside
            // close.
            BillingResponseCode.SERVICE_TIMEOUT,
            BillingResponseCode.SERVICE_DISCONNECTED,
            BillingResponseCode.SERVICE_UNAVAILABLE -> PaywallFeaturesComparisonDialogFragment.Configuration(
                DialogType.SubscriptionDataLoadingError.Recoverable,
                R.string.paywall_subscription_data_loading_error_recoverable_title,
                R.string.paywall_subscription_data_loading_error_recoverable_message,
                R.string.retry,
                R.string.close
            )
            // All remaining codes share one dialog, including OK, which should not arrive as an
            // error. Unexpected carries the code, so the dialog type still shows which code
            // occurred. The when has no else branch, so any added response code has to be listed
            // here before this compiles.
            BillingResponseCode.OK,
            BillingResponseCode.ITEM_ALREADY_OWNED,
            BillingResponseCode.ITEM_NOT_OWNED,
            BillingResponseCode.ITEM_UNAVAILABLE,
            BillingResponseCode.USER_CANCELED,
            BillingResponseCode.DEVELOPER_ERROR,
            BillingResponseCode.ERROR -> PaywallFeaturesComparisonDialogFragment.Configuration(
                DialogType.SubscriptionDataLoadingError.Unexpected(responseCode),
                R.string.paywall_subscription_data_loading_error_unexpected_title,
                R.string.paywall_subscription_data_loading_error_unexpected_message,
                R.string.ok
            )
        }
    }
}
