/*
 * Serializes a purchase as a JSON object holding only its original JSON string and signature, and
 * rebuilds a Purchase from those two fields, so a round trip through PurchaseItemsStorage keeps
 * nothing else.
 */
package com.jalvoria.mobile.appyparking.core.billing

import com.android.billingclient.api.Purchase
import com.google.gson.JsonObject

internal class PurchaseItemsStorageMapper : PurchaseItemsStorage.Mapper {

    private companion object {
        const val KEY_PURCHASE_ORIGINAL_JSON = "purchase_original_json"
        const val KEY_PURCHASE_SIGNATURE = "purchase_signature"
    }

    override fun itemToJson(item: PurchaseItem): JsonObject = JsonObject().apply {
        addProperty(KEY_PURCHASE_ORIGINAL_JSON, item.purchase.originalJson)
        addProperty(KEY_PURCHASE_SIGNATURE, item.purchase.signature)
    }

    /**
     * Both keys must be present as strings, as written by itemToJson.
     */
    override fun jsonToItem(json: JsonObject): PurchaseItem = PurchaseItem(
        purchase = Purchase(
            json.get(KEY_PURCHASE_ORIGINAL_JSON).asString,
            json.get(KEY_PURCHASE_SIGNATURE).asString
        )
    )
}
