/*
 * Wraps the features array of a places response as a list of search results.
 */
package com.jalvoria.mobile.appyparking.network

import com.jalvoria.mobile.appyparking.domain.model.search.PlaceSearchResult

data class MapboxPlacesResponse(
    val features: List<PlaceSearchResult>
)
