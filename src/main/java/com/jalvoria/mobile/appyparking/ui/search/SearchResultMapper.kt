/*
 * Turns suggestions and geocoding results into the flat list of SearchResultItem rows for the
 * search screen. mapSuggestion builds that list: an optional current-location header, then either
 * nearby items and suggestion rows, or a single fallback row. Each suggestion adds a Place row
 * followed by a Divider. The getPlaceName overloads build subtitles from whichever address parts
 * are present.
 */
package com.jalvoria.mobile.appyparking.ui.search

import com.jalvoria.mobile.appyparking.domain.model.search.MapboxGeocodingFilteringType
import com.jalvoria.mobile.appyparking.domain.model.search.PlaceSearchResult
import com.jalvoria.mobile.appyparking.network.MapboxSuggestion
import com.mapbox.geojson.Point

object SearchResultMapper {

    fun mapSuggestion(
        result: List<MapboxSuggestion>,
        query: String,
        includeCurrentLocation: Boolean = true,
        nearbyItemsFiltered: List<SearchResultItem>,
        foundEntityById: PlaceSearchResult?
    ): List<SearchResultItem> {
        // The header and body if-expressions are joined with List plus, so both results form one
        // list.
        return if (includeCurrentLocation) {
            SearchResultItem.CurrentLocation + SearchResultItem.Divider
        } else {
            listOf()
        } + if (result.isEmpty() && nearbyItemsFiltered.isEmpty()) {
            foundEntityById?.let { listOf(mapSuggestionToItem(it)) } ?: SearchResultItem.NotFound(
                query
            ).asList()
        } else {
            // Nearby items come first, unchanged. Each suggestion adds two rows, so 3 suggestions
            // add 6.
            nearbyItemsFiltered + result.map {
                mapSuggestionToItem(it)
            }.flatten()
        }
    }

    private fun mapSuggestionToItem(place: MapboxSuggestion): List<SearchResultItem> {
        return listOf(
            SearchResultItem.Place(
                title = buildTitle(
                    place = place
                ),
                subtitle = getPlaceName(place),
                mapbox_id = place.mapboxId,
                point = null,
                history = false
            ),
            SearchResultItem.Divider
        )
    }

    /**
     * The subtitle falls back to the text when address is null. point is null if the geometry is
     * not a Point.
     */
    private fun mapSuggestionToItem(place: PlaceSearchResult): SearchResultItem.Place {
        return SearchResultItem.Place(
            title = place.text,
            subtitle = place.address ?: place.text,
            mapbox_id = null,
            point = place.geometry as? Point,
            history = false
        )
    }

    fun getPlaceName(place: PlaceSearchResult): String {
        // Context ids are matched by substring, and the first match wins.
        val placeText = place.context.firstOrNull { it.id.contains("place") }?.text
        val locality = place.context.firstOrNull { it.id.contains("locality") }?.text
        // A district is added only when the result's own id contains "place".
        val territory = if (place.id.contains("place")) {
            place.context.firstOrNull { it.id.contains("district") }?.text
        } else null
        // Example: a non-POI with text "Main St", no locality and place "Leeds" gives "Main St,
        // Leeds".
        return if (MapboxGeocodingFilteringType.POI in place.placeTypes && place.placeName.isNotEmpty()) {
            place.placeName
        } else {
            listOf(
                place.text,
                locality,
                placeText,
                territory
            ).filter { !it.isNullOrEmpty() }
                .joinToString(separator = ", ")
        }
    }

    private fun buildTitle(place: MapboxSuggestion): String {
        return place.name
    }

    fun getPlaceName(place: MapboxSuggestion): String {
        // If placeFormatted is missing, names are joined with null and empty ones skipped. If
        // every name is missing, the result is an empty string.
        return if (place.placeFormatted == null) {
            listOf(
                place.context.place?.name,
                place.context.locality?.name,
                place.context.district?.name
            ).filter { !it.isNullOrEmpty() }
                .joinToString(separator = ", ")
        } else {
            place.placeFormatted
        }
    }
}
