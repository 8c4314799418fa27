/*
 * Models the place chosen on the main screen as a sealed set of cases: no location, the current
 * location, a searched place, or a place found by location code. Every case except NoLocation
 * carries non-null PlaceData. fromSearchResult maps each search result type to one case and passes
 * the caller's moveMap through.
 */
package com.jalvoria.mobile.appyparking.ui.main.model

import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivityResult

sealed class SelectedPlace(open val placeData: PlaceData?) {

    /**
     * NoLocation has no moveMap and always reports false. The when covers every sealed case, so
     * adding a new case means updating this getter.
     */
    val hasMoveMap
        get() = when (this) {
            is CurrentLocation -> moveMap
            is Place -> moveMap
            is NoLocation -> false
            is LocationCode -> moveMap
        }

    /**
     * fromSearchResult sets searchCurrentLocation to true when the search returned the current
     * location without data.
     */
    data class NoLocation(
        val searchCurrentLocation: Boolean
    ) : SelectedPlace(null)

    data class CurrentLocation(
        override val placeData: PlaceData,
        val moveMap: Boolean,
    ) : SelectedPlace(placeData)

    data class Place(
        override val placeData: PlaceData,
        val moveMap: Boolean,
        val isPoiPoint: Boolean = true,
    ) : SelectedPlace(placeData)

    data class LocationCode(
        override val placeData: PlaceData,
        val moveMap: Boolean,
        val isPoiPoint: Boolean = true,
        val locationCode: String
    ) : SelectedPlace(placeData)

    companion object {
        /**
         * For LocationCodePlace, the PlaceData title comes from the address. Place and
         * LocationCode both keep the default isPoiPoint value of true.
         */
        fun fromSearchResult(result: PlaceSearchActivityResult, moveMap: Boolean) =
            when (result) {
                is PlaceSearchActivityResult.CurrentLocation -> CurrentLocation(
                    PlaceData(result.point, result.title),
                    moveMap
                )
                is PlaceSearchActivityResult.CurrentLocationWithoutData -> NoLocation(true)
                is PlaceSearchActivityResult.Place -> Place(PlaceData(result.point, result.title), moveMap)
                is PlaceSearchActivityResult.LocationCodePlace -> LocationCode(
                    PlaceData(result.point, result.address),
                    moveMap,
                    locationCode = result.locationCode
                )
            }
    }
}
