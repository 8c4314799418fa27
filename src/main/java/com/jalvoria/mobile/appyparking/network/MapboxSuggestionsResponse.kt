/*
 * Wraps the suggestion list carried in a suggestions response body.
 */
package com.jalvoria.mobile.appyparking.network

data class MapboxSuggestionsResponse(
	val suggestions: List<MapboxSuggestion>
)
