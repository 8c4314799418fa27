/*
 * Pairs a location code string with the entity id it points to.
 */
package com.jalvoria.mobile.appyparking.domain.model.viewport

data class LocationCodeEntry(
    val code: String,
    val entityId: String
)
