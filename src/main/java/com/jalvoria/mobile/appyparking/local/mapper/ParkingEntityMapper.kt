/*
 * Converts parking entities, zones and authorities between domain models and their cached storage
 * forms, each with a single-item mapper and a list wrapper that applies it element by element.
 * Zones and authorities are mapped field for field in both directions. Cached parking entities are
 * built with no operator context, and reading them back does not carry one. A cached list gets a
 * context only through withCurrentOperatorContext, applied after conversion.
 */
package com.jalvoria.mobile.appyparking.local.mapper

import com.jalvoria.mobile.appyparking.domain.model.Authority
import com.jalvoria.mobile.appyparking.domain.model.ParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.jalvoria.mobile.appyparking.domain.model.zones.ParkingZone
import com.jalvoria.mobile.appyparking.local.entities.CachedAuthorityEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedParkingEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedParkingZone

internal fun List<CachedParkingEntity>.mapToParkingEntities() =
    this.map(CachedParkingEntity::toParkingEntity)

internal fun List<ParkingEntity>.mapToCachedParkingEntities() =
    this.map(ParkingEntity::toCachedParkingEntity)

/**
 * Because operatorContext is always null here, rows stored straight from this mapper carry no
 * context until the list passes through withCurrentOperatorContext.
 */
internal fun ParkingEntity.toCachedParkingEntity() = CachedParkingEntity(
    entityId = entityId,
    entityType = entityType,
    name = name,
    eTag = eTag,
    authorityId = authorityId,
    address = address,
    locationCode = locationCode,
    totalCapacity = totalCapacity,
    zoneId = zoneId,
    features = features,
    onStreetParkingTypeIds = onStreetParkingTypeIds,
    // The operator context is attached later via withCurrentOperatorContext
    operatorContext = null,
    venueId = venueId
)

/**
 * Reads back every stored field except operatorContext, which is not passed to ParkingEntity. The
 * domain result is therefore the same whichever context the row was stored under.
 */
internal fun CachedParkingEntity.toParkingEntity() = ParkingEntity(
    entityId = entityId,
    entityType = entityType,
    name = name,
    eTag = eTag,
    authorityId = authorityId,
    address = address,
    locationCode = locationCode,
    totalCapacity = totalCapacity,
    zoneId = zoneId,
    features = features,
    onStreetParkingTypeIds = onStreetParkingTypeIds,
    venueId = venueId
)

internal fun List<ParkingZone>.mapToCachedParkingZones() =
    this.map(ParkingZone::toCachedParkingZone)

internal fun List<CachedParkingZone>.mapToParkingZones() =
    this.map(CachedParkingZone::toParkingZone)

internal fun CachedParkingZone.toParkingZone() = ParkingZone(
    eTag = eTag,
    entityId = entityId,
    entityType = entityType,
    geometry = geometry,
    zoneType = zoneType,
    name = name,
    venueId = venueId,
    authorityId = authorityId
)

internal fun ParkingZone.toCachedParkingZone() = CachedParkingZone(
    eTag = eTag,
    entityId = entityId,
    entityType = entityType,
    geometry = geometry,
    zoneType = zoneType,
    name = name,
    venueId = venueId,
    authorityId = authorityId
)

internal fun List<CachedAuthorityEntity>.mapToAuthorities() =
    this.map(CachedAuthorityEntity::toAuthority)

/**
 * Maps all seven fields one to one. toCachedAuthorityEntity below is its exact inverse, so an
 * authority keeps the same field values through a cache round trip.
 */
internal fun CachedAuthorityEntity.toAuthority(): Authority {
    return Authority(
        entityId = entityId,
        eTag = eTag,
        name = name,
        entityType = entityType,
        freeParkingOutsideZone = freeParkingOutsideZone,
        paymentProviders = paymentProviders,
        countryId = countryId
    )
}

internal fun List<Authority>.mapToCachedAuthorityEntities() =
    this.map(Authority::toCachedAuthorityEntity)

internal fun Authority.toCachedAuthorityEntity(): CachedAuthorityEntity {
    return CachedAuthorityEntity(
        entityId = entityId,
        eTag = eTag,
        name = name,
        entityType = entityType,
        freeParkingOutsideZone = freeParkingOutsideZone,
        paymentProviders = paymentProviders,
        countryId = countryId
    )
}

/**
 * Returns a new list in which each element is a copy with operatorContext replaced by the given
 * context and all other fields unchanged. The receiver's items are not modified, and an empty list
 * yields an empty list.
 */
internal fun List<CachedParkingEntity>.withCurrentOperatorContext(currentOperatorContext: VehicleOperatorContext): List<CachedParkingEntity> =
    this.map { it.copy(operatorContext = currentOperatorContext) }
