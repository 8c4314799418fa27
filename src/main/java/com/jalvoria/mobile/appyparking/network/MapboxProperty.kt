/*
 * Gson model of a place's properties; SerializedName maps the snake_case keys, and the other
 * fields must match the JSON names as written.
 */
package com.jalvoria.mobile.appyparking.network

import com.google.gson.annotations.SerializedName

data class MapboxProperty(
    val name: String,
    @SerializedName("mapbox_id") val mapboxId: String,
    val featureType: String,
    val address: String,
    @SerializedName("full_address") val fullAddress: String,
    @SerializedName("place_formatted") val placeFormatted: String,
    val context: MapboxSuggestionContext
)
