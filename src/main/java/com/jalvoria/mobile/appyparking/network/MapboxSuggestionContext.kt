/*
 * Groups a suggestion's context parts, and each part is nullable, so any subset of them may be
 * absent.
 */
package com.jalvoria.mobile.appyparking.network

data class MapboxSuggestionContext(
	val country: MapboxCountry?,
	val region: MapboxRegion?,
	val postcode: MapboxContextBase?,
	val place: MapboxContextBase?,
	val neighborhood: MapboxContextBase?,
	val street: MapboxContextBase?,
	val district: MapboxContextBase?,
	val locality: MapboxContextBase?,
	val address: MapboxAddress?
)
