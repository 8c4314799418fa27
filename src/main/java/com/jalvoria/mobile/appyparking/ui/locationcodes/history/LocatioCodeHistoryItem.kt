/*
 * Holds one remembered location code with its address, entity ids, optional point, payment flag
 * and save time. Equality and hash use only the location code, so entries with the same code count
 * as duplicates.
 */
package com.jalvoria.mobile.appyparking.ui.locationcodes.history

import com.google.gson.annotations.SerializedName
import com.mapbox.geojson.Point

data class LocatioCodeHistoryItem(
    @SerializedName("locationCode")
    val locationCode: String,
    @SerializedName("address")
    val address: String,
    @SerializedName("masterEntityId")
    val masterEntityId: String,
    @SerializedName("authorityId")
    val authorityId: String,
    val point: Point?,
    val supportsPayments: Boolean,
    override val timestamp: Long = 0L
) : SearchHistoryItem {
    override fun equals(other: Any?): Boolean {
        return if (other is LocatioCodeHistoryItem) {
            other.locationCode == locationCode
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return locationCode.hashCode()
    }
}
