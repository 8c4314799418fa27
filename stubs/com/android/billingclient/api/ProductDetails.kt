// Stand-in for Google Play Billing's ProductDetails (see BillingClient.kt): the fields the app reads,
// filled from the stand-in's product file (stubs/billing-products.json) by Gson.
package com.android.billingclient.api

/**
 * The real class also carries one-time purchase offer details; this one has none, so only
 * subscription offers can be read from it.
 */
class ProductDetails internal constructor(
    val productId: String,
    val productType: String,
    val title: String,
    val name: String,
    val description: String,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?,
) {

    class SubscriptionOfferDetails internal constructor(
        val basePlanId: String,
        val offerId: String?,
        val offerToken: String,
        val pricingPhases: PricingPhases,
    ) {
        override fun toString(): String = "SubscriptionOfferDetails(basePlanId=$basePlanId, offerId=$offerId, offerToken=$offerToken, pricingPhases=$pricingPhases)"
    }

    class PricingPhases internal constructor(val pricingPhaseList: List<PricingPhase>) {
        override fun toString(): String = pricingPhaseList.toString()
    }

    class PricingPhase internal constructor(
        val priceAmountMicros: Long,
        val formattedPrice: String,
        val priceCurrencyCode: String,
        val billingPeriod: String,
        val billingCycleCount: Int,
        val recurrenceMode: Int,
    ) {
        override fun toString(): String = "PricingPhase($formattedPrice $priceCurrencyCode / $billingPeriod x$billingCycleCount)"
    }

    override fun toString(): String = "ProductDetails(productId=$productId, productType=$productType, title=$title, subscriptionOfferDetails=$subscriptionOfferDetails)"
}
