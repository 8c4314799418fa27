/*
 * Stores a searched place (title, subtitle, map point and a timestamp) as one search history entry
 * that Gson can serialize. Two entries count as the same place when their title and subtitle
 * match, whatever their point or timestamp, so history code can spot a repeat visit.
 */
package com.jalvoria.mobile.appyparking.ui.search.history

import com.jalvoria.mobile.appyparking.ui.locationcodes.history.SearchHistoryItem
import com.google.gson.annotations.SerializedName
import com.mapbox.geojson.Point

data class PlaceHistoryItem(
    @SerializedName("title")
    val title: String,
    @SerializedName("subtitle")
    val subtitle: String,
    @SerializedName("point")
    val point: Point,
    override val timestamp: Long = 0L
) : SearchHistoryItem {

    //We dont want to consider other params while checking for equality
    override fun equals(other: Any?): Boolean {
        return if (other is PlaceHistoryItem) {
            other.title == title && other.subtitle == subtitle
        } else {
            false
        }
    }

    /**
     * Hashes only title and subtitle, the same fields equals compares, so entries that are equal
     * always produce the same hash in sets and maps.
     */
    override fun hashCode(): Int {
        return title.hashCode() * 31 + subtitle.hashCode()
    }

    override fun toString(): String {
        return "PlaceHistoryItem(title=$title, subtitle=$subtitle, point=$point, timestamp=$timestamp)"
    }
}
