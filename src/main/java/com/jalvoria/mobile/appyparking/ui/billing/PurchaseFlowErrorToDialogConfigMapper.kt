/*
 * Turns a PaywallViewModel error into the configuration for the failure dialog. Billing errors are
 * split by their BillingResponseCode in mapBillingErrorState, while the two SKU lookup errors map
 * directly to fixed dialogs with a single OK button. Both when expressions have no else branch, so
 * a new Error subtype or response code fails to compile until it is given a mapping here. One
 * response code throws instead of returning a configuration, so callers must screen it out first.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.billing.BillingResponseCode
import com.jalvoria.mobile.appyparking.ui.billing.DialogType.PurchaseFlowError
import com.jalvoria.mobile.appyparking.ui.billing.PaywallFeaturesComparisonDialogFragment.Configuration
import com.jalvoria.mobile.appyparking.ui.billing.PaywallViewModel.Error

/**
 * Converter for the billing-related information to the config used to show the dialog with
 * details about the action failure.
 */
class PurchaseFlowErrorToDialogConfigMapper {

    fun map(
        error: Error
    ): Configuration = when (error) {
        is Error.Billing -> mapBillingErrorState(error.responseCode)
        // No SKUs came back from the Play Store, so a cancelable dialog with only an OK button is
        // shown.
        Error.NoPlayStoreSkus -> {
            Configuration(
                dialogType = PurchaseFlowError.NoPlayStoreSkus,
                titleResId = R.string.paywall_subscription_purchase_error_no_play_store_skus_title,
                bodyResId = R.string.paywall_subscription_purchase_error_no_play_store_skus_message,
                primaryButtonTextResId = R.string.ok,
                cancelable = true,
            )
        }
        // SKUs were returned, but the one being purchased was not among them; the dialog is
        // otherwise built like the previous branch.
        Error.NoTargetSkuInPlayStoreSkus -> {
            Configuration(
                dialogType = PurchaseFlowError.NoTargetSkuInPlayStoreSkus,
                titleResId = R.string.paywall_subscription_purchase_error_no_target_sku_in_play_store_skus_title,
                bodyResId = R.string.paywall_subscription_purchase_error_no_target_sku_in_play_store_skus_message,
                primaryButtonTextResId = R.string.ok,
                cancelable = true,
            )
        }
    }

    /**
     * Every branch sets cancelable to true; they differ in dialog type, texts and buttons.
     */
    private fun mapBillingErrorState(
        responseCode: BillingResponseCode
    ): Configuration = when (responseCode) {
        // The billing service itself is unavailable, so the dialog offers only OK and no retry.
        BillingResponseCode.BILLING_UNAVAILABLE -> {
            Configuration(
                dialogType = PurchaseFlowError.BillingServiceUnavailable,
                titleResId = R.string.paywall_subscription_purchase_error_unavailable_billing_service_title,
                bodyResId = R.string.paywall_subscription_purchase_error_unavailable_billing_service_message,
                primaryButtonTextResId = R.string.ok,
                cancelable = true,
            )
        }
        // The device's billing service does not support the requested feature, which this branch
        // reports as subscriptions being unavailable.
        BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
            Configuration(
                dialogType = PurchaseFlowError.SubscriptionsUnavailable,
                titleResId = R.string.paywall_subscription_purchase_error_unavailable_subscriptions_title,
                bodyResId = R.string.paywall_subscription_purchase_error_unavailable_subscriptions_message,
                primaryButtonTextResId = R.string.ok,
                cancelable = true,
            )
        }
        // Timeout, disconnection and service unavailability are grouped as Recoverable. This
        // branch alone adds a secondary button, so the user gets Retry as the primary action and
        // Close as the secondary.
        BillingResponseCode.SERVICE_TIMEOUT,
        BillingResponseCode.SERVICE_DISCONNECTED,
        BillingResponseCode.SERVICE_UNAVAILABLE -> {
            Configuration(
                dialogType = PurchaseFlowError.Recoverable,
                titleResId = R.string.paywall_subscription_purchase_error_recoverable_title,
                bodyResId = R.string.paywall_subscription_purchase_error_recoverable_message,
                primaryButtonTextResId = R.string.retry,
                secondaryButtonTextResId = R.string.close,
                cancelable = true,
            )
        }
        // OK and the item and developer codes all share one generic dialog. The actual code is
        // kept inside PurchaseFlowError.Unexpected, so whoever handles the dialog can still tell
        // them apart.
        BillingResponseCode.OK,
        BillingResponseCode.ITEM_NOT_OWNED,
        BillingResponseCode.ITEM_UNAVAILABLE,
        BillingResponseCode.DEVELOPER_ERROR,
        BillingResponseCode.ERROR -> {
            Configuration(
                dialogType = PurchaseFlowError.Unexpected(responseCode),
                titleResId = R.string.paywall_subscription_purchase_error_unexpected_title,
                bodyResId = R.string.paywall_subscription_purchase_error_unexpected_message,
                primaryButtonTextResId = R.string.ok,
                cancelable = true,
            )
        }
        // An already owned item reuses the shared PURCHASE_SUCCESS configuration, so the user sees
        // the same dialog as after a completed purchase.
        BillingResponseCode.ITEM_ALREADY_OWNED -> {
            Configuration.PURCHASE_SUCCESS
        }
        // USER_CANCELED throws IllegalArgumentException naming the code and this class. Callers
        // must handle cancellation before calling map, or the exception reaches them.
        BillingResponseCode.USER_CANCELED -> {
            throw IllegalArgumentException("unexpected responseCode $responseCode for the ${javaClass.name}")
        }
    }

}
