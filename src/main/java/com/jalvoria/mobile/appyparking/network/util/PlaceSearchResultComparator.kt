/*
 * Orders place search results so that those whose placeTypes include NEIGHBORHOOD sort before
 * those without it. Every other pair compares equal, so a stable sort keeps their existing order.
 */
package com.jalvoria.mobile.appyparking.network.util

import com.jalvoria.mobile.appyparking.domain.model.search.MapboxGeocodingFilteringType
import com.jalvoria.mobile.appyparking.domain.model.search.PlaceSearchResult

internal object PlaceSearchResultComparator : Comparator<PlaceSearchResult> {
    /**
     * Returns -1 only when o1 alone has NEIGHBORHOOD, and 1 only when o2 alone has it.
     */
    override fun compare(o1: PlaceSearchResult, o2: PlaceSearchResult): Int =
        when {
            o1.placeTypes.contains(MapboxGeocodingFilteringType.NEIGHBORHOOD) &&
                !o2.placeTypes.contains(
                    MapboxGeocodingFilteringType.NEIGHBORHOOD,
                ) -> -1

            !o1.placeTypes.contains(MapboxGeocodingFilteringType.NEIGHBORHOOD) &&
                o2.placeTypes.contains(
                    MapboxGeocodingFilteringType.NEIGHBORHOOD,
                ) -> 1

            else -> 0
        }
}
