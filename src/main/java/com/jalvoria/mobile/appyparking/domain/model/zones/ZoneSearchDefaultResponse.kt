/*
 * Wraps a list of ZoneSearchResult items returned by a zone search.
 */
package com.jalvoria.mobile.appyparking.domain.model.zones

data class ZoneSearchDefaultResponse(
    val zones: List<ZoneSearchResult>
)
