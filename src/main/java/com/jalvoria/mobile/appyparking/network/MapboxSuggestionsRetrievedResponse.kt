/*
 * Wraps the list of retrieved features from a retrieve response body.
 */
package com.jalvoria.mobile.appyparking.network

data class MapboxSuggestionsRetrievedResponse(
	val features: List<MapboxSuggestionRetrieved>
)
