/*
 * Converts location code history lists to and from JSON text using the injected Gson.
 */
package com.jalvoria.mobile.appyparking.ui.locationcodes.history

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class LocationCodeHistoryItemJsonMapper(
    private val gson: Gson
) {

    /**
     * The TypeToken keeps the list's element type, which is erased at runtime, so Gson builds
     * history items instead of generic maps.
     */
    private val historyItemsType: Type = object : TypeToken<List<LocatioCodeHistoryItem>>() {}.type

    fun toJsonString(historyItems: List<LocatioCodeHistoryItem>): String {
        return gson.toJson(historyItems)
    }

    fun fromJsonString(jsonString: String): List<LocatioCodeHistoryItem> {
        return gson.fromJson(jsonString, historyItemsType)
    }
}
