/*
 * Runs a billing action only after BillingConnector connects and BillingFeatureSupportChecker
 * accepts the feature; a failure at either step goes to onError, which returns the same type T as
 * the action.
 */
package com.jalvoria.mobile.appyparking.core.billing

import com.android.billingclient.api.BillingResult

class BillingConnectionHelper(
    private val billingConnector: BillingConnector,
    private val billingFeatureSupportChecker: BillingFeatureSupportChecker,
) {

    suspend fun <T> doWithConnectionAndFeatureSupport(
        featureType: String,
        action: suspend () -> T,
        onError: (BillingResult) -> T,
    ): T {
        val result = billingConnector.connectToBillingService()
        return if (result.isOk()) {
            billingFeatureSupportChecker.doWithFeatureSupported(
                featureType,
                action,
                onError,
            )
        } else {
            onError(result)
        }
    }
}
