/*
 * Converts a list of place history entries to one Gson JSON string and back.
 */
package com.jalvoria.mobile.appyparking.ui.search.history

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PlaceHistoryItemJsonMapper(private val gson: Gson) {

    /**
     * The TypeToken keeps the generic element type, which erasure would otherwise drop, so Gson
     * rebuilds PlaceHistoryItem objects.
     */
    private val placeHistoryItemsType = object : TypeToken<ArrayList<PlaceHistoryItem>>() {}.type

    fun toJsonString(placeHistoryItems: List<PlaceHistoryItem>): String {
        return gson.toJson(placeHistoryItems)
    }

    fun fromJsonString(jsonString: String): List<PlaceHistoryItem> {
        return gson.fromJson(jsonString, placeHistoryItemsType)
    }

}
