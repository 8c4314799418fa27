/*
 * Immutable cached authority record keyed by entityId and paired with an eTag; payment,
 * free-parking and country details may be null.
 */
package com.jalvoria.mobile.appyparking.local.entities

import com.jalvoria.mobile.appyparking.domain.model.MapEntityType
import com.jalvoria.mobile.appyparking.domain.model.PaymentProvider

data class CachedAuthorityEntity(
    val entityId : String,
    val eTag : String,
    val name : String,
    val entityType : MapEntityType,
    val freeParkingOutsideZone : Boolean?,
    val paymentProviders : List<PaymentProvider>?,
    val countryId : String?
)
