/*
 * Has the same fields as ZoneFetchResult, plus an integer distance for each search result.
 */
package com.jalvoria.mobile.appyparking.domain.model.zones

data class ZoneSearchResult(
        val defaults: List<ZoneDefault>,
        val distance: Int,
        val entityETag: String,
        val entityId: String
)
