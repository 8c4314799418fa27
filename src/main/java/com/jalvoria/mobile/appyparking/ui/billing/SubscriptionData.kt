/*
 * Holds the paywall state: available products, the default product, which product to buy and the
 * user's earlier purchase flags. The init block ensures defaultProduct can always be found.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureConfig
import com.jalvoria.mobile.appyparking.core.billing.models.SubscriptionProduct

data class SubscriptionData constructor(
    val paywallFeaturesConfig: PaywallFeatureConfig,
    val products: List<SubscriptionProduct>,
    val defaultProductId: String,
    val wasSubscribedToRenewableBefore: Boolean,
    val is24hPurchased: Boolean,
    val productIdToBuy: String? = null
) {
    val defaultProduct: SubscriptionProduct get() = products.first { it.productId == defaultProductId }
    /**
     * Throws NoSuchElementException when productIdToBuy is null or matches no product.
     */
    val skuDetailsToBuy: SubscriptionProduct get() = products.first { it.productId == productIdToBuy }

    /**
     * True only if the user never had a renewable subscription and the default offer has an
     * optionPlan.
     */
    fun hasTrialPlan(): Boolean =
        !wasSubscribedToRenewableBefore && defaultProduct.offer.optionPlan != null

    init {
        // Throws IllegalArgumentException when it is built with an unknown defaultProductId.
        require(products.any { it.productId == defaultProductId })
    }
}
