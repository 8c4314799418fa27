/*
 * Models the outcome of loading subscription products: either the product list or the
 * BillingResult returned on failure.
 */
package com.jalvoria.mobile.appyparking.core.billing.models

import com.android.billingclient.api.BillingResult

sealed class AvailableProductsResult {

    data class Success(
        val products: List<SubscriptionProduct>
    ) : AvailableProductsResult()

    class Error(
        val billingResult: BillingResult
    ) : AvailableProductsResult()
}
