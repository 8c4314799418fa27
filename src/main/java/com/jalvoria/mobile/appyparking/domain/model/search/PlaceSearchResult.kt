/*
 * Holds one geocoding hit; Gson reads the place_type and place_name keys, and context nests more
 * results of the same shape.
 */
package com.jalvoria.mobile.appyparking.domain.model.search

import com.google.gson.annotations.SerializedName
import com.mapbox.geojson.Geometry

data class PlaceSearchResult(
    val id: String,
    val geometry: Geometry,
    @SerializedName("place_type")
    val placeTypes: List<MapboxGeocodingFilteringType>,
    val text: String,
    val address: String?,
    val context: List<PlaceSearchResult>,
    @SerializedName("place_name")
    val placeName: String
)
