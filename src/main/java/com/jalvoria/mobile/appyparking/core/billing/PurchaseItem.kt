package com.jalvoria.mobile.appyparking.core.billing

import com.android.billingclient.api.Purchase

// just wrapper around Google's Purchase class
data class PurchaseItem(
    val purchase: Purchase
)
