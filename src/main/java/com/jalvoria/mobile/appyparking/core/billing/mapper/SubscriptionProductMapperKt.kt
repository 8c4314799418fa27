/*
 * Picks one offer per Play Billing product and converts it into a SubscriptionProduct. The one-day
 * product is matched by a P1D phase. Other products take the first offer whose free-phase presence
 * equals selectTrial, falling back to the first offer. The private overload then copies the offer
 * token and every pricing phase.
 */
@file:JvmName("SubscriptionProductMapperKt")

package com.jalvoria.mobile.appyparking.core.billing.mapper

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.ProductDetails.PricingPhases
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import com.jalvoria.mobile.appyparking.core.billing.models.SubscriptionProduct
import com.jalvoria.mobile.appyparking.core.billing.models.SubscriptionProduct.Price

/**
 * Matched exactly against formattedPrice, so besides a zero price only this literal text marks a
 * phase as free.
 */
private const val FREE_PRICING_PHASE = "Free"
private const val OneDaySubscription = "com.jalvoria.mobile.explorer.24h"
private const val OneDaySubscriptionPeriod = "P1D"

internal fun mapToSubscriptionProduct(productDetails: ProductDetails, selectTrial: Boolean): SubscriptionProduct? {
    // Products without subscription offer details return null, and the caller's mapNotNull drops
    // them.
    val offers = productDetails.subscriptionOfferDetails ?: return null

    val selectedOffer = when (productDetails.productId) {
        // The one-day product is picked by its one-day billing period, with no fallback.
        OneDaySubscription -> {
            offers.firstOrNull {
                it.pricingPhases.pricingPhaseList.any {
                    it.billingPeriod == OneDaySubscriptionPeriod
                }
            }
        }

        else -> {
            // Example: with selectTrial true and offers [paid, trial], the trial offer wins; if
            // none matches, the first offer is used even though it does not match.
            offers.firstOrNull {
                hasAnyFreePrice(it.pricingPhases) == selectTrial
            } ?: offers.firstOrNull()
        }
    }

    // A null selection, as when the one-day product has no P1D phase, leaves this product out.
    return selectedOffer?.let { mapToSubscriptionProduct(it, productDetails) }
}

private fun hasAnyFreePrice(pricingPhases: PricingPhases): Boolean = pricingPhases.pricingPhaseList.any { isFree(it) }

private fun isFree(phase: PricingPhase): Boolean {
    return phase.priceAmountMicros == 0L || phase.formattedPrice.equals(FREE_PRICING_PHASE)
}

private fun mapToSubscriptionProduct(
    offer: SubscriptionOfferDetails,
    product: ProductDetails
): SubscriptionProduct {
    return SubscriptionProduct(
        productId = product.productId,
        description = product.description,
        SubscriptionProduct.OfferDetail(
            offer.offerToken,
            offer.pricingPhases.pricingPhaseList.map {
                // Phases are copied in the order Play Billing lists them, free phases included.
                Price(
                    it.priceAmountMicros,
                    it.formattedPrice,
                    it.priceCurrencyCode,
                    it.billingPeriod
                )
            }
        )
    )
}
