// Stand-in for Google Play Billing's PurchaseHistoryRecord (see BillingClient.kt): read from the
// record's JSON and signature.
package com.android.billingclient.api

import org.json.JSONObject

class PurchaseHistoryRecord(val originalJson: String, val signature: String) {

    private val json = JSONObject(originalJson)

    val products: List<String> get() = Purchase.productsOf(json)
    val purchaseTime: Long get() = json.optLong("purchaseTime")

    override fun equals(other: Any?): Boolean =
        other is PurchaseHistoryRecord && originalJson == other.originalJson && signature == other.signature

    override fun hashCode(): Int = originalJson.hashCode()

    override fun toString(): String = "PurchaseHistoryRecord. Json: $originalJson"
}
