/*
 * Persists purchases in SharedPreferences as one JSON array string, with the injected Mapper
 * converting each item to and from a JsonObject; each setItems call replaces the whole stored
 * array.
 */
package com.jalvoria.mobile.appyparking.core.billing

import android.content.SharedPreferences
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class PurchaseItemsStorage(
    private val prefs: SharedPreferences,
    private val mapper: Mapper
) {

    private companion object {
        const val KEY_ITEMS = "items"
    }

    interface Mapper {
        fun itemToJson(item: PurchaseItem): JsonObject
        fun jsonToItem(json: JsonObject): PurchaseItem
    }

    fun getItems(): List<PurchaseItem> {
        // With nothing stored yet, the fallback "[]" is parsed, so an empty list is returned.
        return JsonParser.parseString(prefs.getString(KEY_ITEMS, null) ?: "[]")
            .asJsonArray.map { mapper.jsonToItem(it.asJsonObject) }
    }

    fun setItems(purchases: List<PurchaseItem>) {
        prefs.edit().putString(
            KEY_ITEMS,
            JsonArray(purchases.size).apply {
                val json = purchases.map { mapper.itemToJson(it) }
                json.forEach { add(it) }
            }.toString()
        ).apply()
    }
}
