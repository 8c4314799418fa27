package com.jalvoria.mobile.appyparking.core.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

class BillingFeatureSupportChecker(private val billingClient: BillingClient) {

    /**
     * Runs action only when the connected client supports featureType; otherwise onError receives
     * the feature check's result.
     */
    suspend fun <T> doWithFeatureSupported(
        featureType: String,
        action: suspend () -> T,
        onError: (BillingResult) -> T,
    ): T {
        val result = billingClient.isFeatureSupported(featureType)
        return if (result.isOk()) action() else onError(result)
    }
}
