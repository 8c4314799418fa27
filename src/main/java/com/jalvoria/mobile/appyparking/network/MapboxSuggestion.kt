/*
 * Holds one suggestion deserialized by Gson, where @SerializedName maps snake_case JSON keys to
 * camelCase properties and the poi_category fields keep their JSON key names.
 */
package com.jalvoria.mobile.appyparking.network

import com.google.gson.annotations.SerializedName

data class MapboxSuggestion(
	val name: String,
	@SerializedName("mapbox_id")
	val mapboxId: String,
	@SerializedName("feature_type")
	val featureType: String,
	val address: String,
	@SerializedName("full_address")
	val fullAddress: String,
	@SerializedName("place_formatted")
	val placeFormatted: String?,
	val context: MapboxSuggestionContext,
	val language: String,
	val maki: String,
	val poi_category: List<String>,
	val poi_category_ids: List<String>
)
