/*
 * Says whether a zone is restricted by default and lists its permitted contexts, which may be
 * null.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class ZoneDefault(
    val isRestricted: Boolean,
    val permittedContexts: List<VehicleOperatorContext>?
)
