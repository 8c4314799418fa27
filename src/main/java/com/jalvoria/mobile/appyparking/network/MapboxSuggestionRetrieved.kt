/*
 * Pairs a retrieved feature's GeoJSON geometry with its properties.
 */
package com.jalvoria.mobile.appyparking.network

import com.mapbox.geojson.Geometry

data class MapboxSuggestionRetrieved(
	val geometry: Geometry,
	val properties: MapboxProperty
)
