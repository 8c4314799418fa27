/*
 * Describes a subscription product with one offer, whose price list is split into an optional free
 * phase and a paid phase.
 */
package com.jalvoria.mobile.appyparking.core.billing.models

data class SubscriptionProduct(
    val productId: String,
    val description: String,
    val offer: OfferDetail
) {

    data class OfferDetail(
        val offerIdToken: String,
        val prices: List<Price>
    ) {

        /**
         * Null when no price is zero; e.g. prices of 0 and 4990000 micros pick the 0 entry.
         */
        val optionPlan: Price? =
            prices.firstOrNull { it.priceAmountMicros == 0L }

        /**
         * first throws NoSuchElementException during construction if no price is above zero, so
         * each OfferDetail needs a paid price.
         */
        val paidPlan: Price =
            prices.first { it.priceAmountMicros > 0L }
    }

    data class Price(
        val priceAmountMicros: Long,
        val formattedPrice: String,
        val priceCurrencyCode: String,
        val billingPeriod: String
    )
}
