// Stand-in for billing-ktx's ProductDetailsResult (see BillingClient.kt).
package com.android.billingclient.api

data class ProductDetailsResult(
    val billingResult: BillingResult,
    val productDetailsList: List<ProductDetails>?,
)
