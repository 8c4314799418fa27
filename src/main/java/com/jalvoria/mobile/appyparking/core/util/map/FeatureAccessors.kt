/*
 * Every accessor forwards to the matching property of FeatureUtils.kt and holds no state of its
 * own. The value lives on the Feature, so a value written through one form reads back through any
 * other.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import com.jalvoria.mobile.appyparking.domain.model.availability.PinAvailabilityData
import com.mapbox.geojson.Feature

/*
 * The feature properties of FeatureUtils.kt under the names some callers use: bean-style names
 * without the "is" prefix, getter calls, and two-argument setters.
 */

var Feature.activeParkingSession: Boolean
    get() = isActiveParkingSession
    set(value) { isActiveParkingSession = value }

var Feature.activeSessionEndingSoon: Boolean
    get() = isActiveSessionEndingSoon
    set(value) { isActiveSessionEndingSoon = value }

var Feature.barrierlessCarpark: Boolean
    get() = isBarrierlessCarpark
    set(value) { isBarrierlessCarpark = value }

var Feature.hideAmount: Boolean
    get() = isHideAmount
    set(value) { isHideAmount = value }

var Feature.selectedPin: Boolean
    get() = isSelectedPin
    set(value) { isSelectedPin = value }

var Feature.selectedZone: Boolean
    get() = isSelectedZone
    set(value) { isSelectedZone = value }

var Feature.zone: Boolean
    get() = isZone
    /**
     * Without this name, the setter would compile to setZone(Feature, boolean) and clash with the
     * top-level setZone function in this file.
     */
    @JvmName("setZoneProperty")
    set(value) { isZone = value }

/**
 * Function form of the isZone property, for callers that use a call instead of property syntax.
 */
fun Feature.isZone(): Boolean = isZone

fun Feature.isSelectedPin(): Boolean = isSelectedPin

fun Feature.getAvailabilityData() = availabilityData

val Feature.customIconId: String
    get() = getCustomIconId()

val Feature.customSelectedIconId: String
    get() = getCustomSelectedIconId()

/**
 * Takes the feature as an argument instead of as a receiver.
 */
fun getOriginalPinGroup(feature: Feature) = feature.originalPinGroup

fun Feature.getEntityId(): String = entityId

fun Feature.getAuthorityId(): String = authorityId

/**
 * Has a setter only; reading the flag goes through isOverMaxWalkingDistance in FeatureUtils.kt.
 */
fun Feature.setOverMaxWalkingDistance(value: Boolean) {
    isOverMaxWalkingDistance = value
}

/**
 * Takes the feature as an argument; same effect as assigning feature.entityId.
 */
fun setEntityId(feature: Feature, entityId: String) {
    feature.entityId = entityId
}

/**
 * The argument form of the zone property's setter, writing the same isZone flag.
 */
fun setZone(feature: Feature, zone: Boolean) {
    feature.isZone = zone
}

/** The JSON form of [data], called on the companion as FeatureUtils does. */
fun PinAvailabilityData.Companion.toJsonObject(data: PinAvailabilityData) = data.toJsonObject()
