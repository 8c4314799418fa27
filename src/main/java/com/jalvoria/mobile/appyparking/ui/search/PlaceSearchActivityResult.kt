/*
 * Defines a closed, parcelable set of search outcomes so one can travel in a Bundle or Intent:
 * three cases carry a Mapbox Point, and one carries nothing.
 */
package com.jalvoria.mobile.appyparking.ui.search

import android.os.Parcelable
import com.mapbox.geojson.Point
import kotlinx.parcelize.Parcelize

@Parcelize
sealed class PlaceSearchActivityResult : Parcelable {
    @Parcelize
    data class Place(
        val point: Point,
        val title: String
    ) : PlaceSearchActivityResult()

    @Parcelize
    data class CurrentLocation(
        val point: Point,
        val title: String
    ) : PlaceSearchActivityResult()

    @Parcelize
    data class LocationCodePlace(
        val masterEntityId: String,
        val authorityId: String,
        @Transient val distance: Double,
        val point: Point,
        val address: String,
        val locationCode: String,
        val startFromLocationCode: Boolean = false,
        val supportsPayments: Boolean
    ) : PlaceSearchActivityResult() {
        // Places are identified by their location code only
        override fun equals(other: Any?): Boolean {
            // Equality ignores every field except the code, so two places sharing a code match
            // even when ids, point, distance or payment support differ.
            if (other is LocationCodePlace) {
                return other.locationCode == locationCode
            }
            return false
        }

        /**
         * Hashing only the code keeps hash-based collections consistent with that equality.
         */
        override fun hashCode(): Int = locationCode.hashCode()
    }

    @Parcelize
    object CurrentLocationWithoutData : PlaceSearchActivityResult()
}
