/*
 * Models a purchase attempt's outcome: success, no matching product, or an error carrying its
 * BillingResult.
 */
package com.jalvoria.mobile.appyparking.core.billing.models

import com.android.billingclient.api.BillingResult

sealed class PurchaseResult {

    object Success : PurchaseResult()

    object NoProductFound : PurchaseResult()

    class Error(
        val billingResult: BillingResult
    ) : PurchaseResult()
}
