/*
 * Carries the ZoneDefault list fetched for one entity, with its entityETag and entityId.
 */
package com.jalvoria.mobile.appyparking.domain.model.zones

data class ZoneFetchResult(
        val defaults: List<ZoneDefault>,
        val entityETag: String,
        val entityId: String
)
