/*
 * Turns Play Billing product details into SubscriptionProducts, drops products without a usable
 * offer, and orders the rest by paid-plan price.
 */
package com.jalvoria.mobile.appyparking.core.billing.mapper

import com.android.billingclient.api.ProductDetails
import com.jalvoria.mobile.appyparking.core.billing.models.SubscriptionProduct

class SubscriptionProductMapper {
    fun map(
        productDetails: List<ProductDetails>,
        wasSubscribedToRenewableBefore: Boolean
    ): List<SubscriptionProduct> {
        // A past renewable subscriber gets selectTrial false, so non-trial offers are preferred;
        // sorting is ascending, e.g. 990000 micros before 4990000.
        return productDetails.mapNotNull { mapToSubscriptionProduct(it, !wasSubscribedToRenewableBefore) }
            .sortedBy { it.offer.paidPlan.priceAmountMicros }
    }
}
