// Stand-in for Google Play Billing's Purchase (see BillingClient.kt): read from the purchase JSON and
// its signature, as the app stores and restores it.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String, val signature: String) {

    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }

    private val json = JSONObject(originalJson)

    val products: List<String> get() = productsOf(json)
    val purchaseTime: Long get() = json.optLong("purchaseTime")
    val purchaseToken: String get() = json.optString("token", json.optString("purchaseToken"))

    /** The JSON's purchaseState 4 is pending; any other value is purchased, as in the real library. */
    val purchaseState: Int
        get() = if (json.optInt("purchaseState", 1) == 4) PurchaseState.PENDING else PurchaseState.PURCHASED

    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged", true)

    override fun equals(other: Any?): Boolean =
        other is Purchase && originalJson == other.originalJson && signature == other.signature

    override fun hashCode(): Int = originalJson.hashCode()

    override fun toString(): String = "Purchase. Json: $originalJson"

    internal companion object {
        fun productsOf(json: JSONObject): List<String> {
            json.optJSONArray("productIds")?.let { array -> return List(array.length()) { array.getString(it) } }
            return json.optString("productId").takeIf { it.isNotEmpty() }?.let { listOf(it) } ?: emptyList()
        }
    }
}
