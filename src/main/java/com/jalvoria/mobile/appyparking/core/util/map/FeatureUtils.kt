/*
 * Stores and reads typed parking-pin attributes as JSON properties on Mapbox GeoJSON features
 * through extension properties, each tied to one string key from the constants at the end. Flags
 * written with ?: false read back as false when their key is absent, enum values are stored as
 * their name or numeric id, and availability data is stored as a nested JSON element. Icon-id
 * helpers join several of these attributes into one string key. Planar shoelace geometry over
 * longitude and latitude gives zone areas, which order zones largest first, and ring centroids.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.availability.PinAvailabilityData
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup
import com.jalvoria.mobile.appyparking.ui.main.model.ZoneParkingType
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

var Feature.iconId: String
    get() = getStringProperty(PROPERTY_ICON_ID)
    set(value) = addStringProperty(PROPERTY_ICON_ID, value)

/**
 * Null when the key is missing or holds JSON null, so the property type is a nullable String.
 */
var Feature.minimizedIconId
    get() = if (hasNonNullValueForProperty(PROPERTY_MINIMIZED_ICON_ID))
        getStringProperty(PROPERTY_MINIMIZED_ICON_ID) else null
    set(value) = addStringProperty(PROPERTY_MINIMIZED_ICON_ID, value)

var Feature.currency: String
    get() = getStringProperty(PROPERTY_CURRENCY)
    set(value) = addStringProperty(PROPERTY_CURRENCY, value)

/**
 * Any stored JSON number is read back as a Float, so the setter takes a Float as well.
 */
var Feature.cost
    get() = getNumberProperty(PROPERTY_COST).toFloat()
    set(value) = addNumberProperty(PROPERTY_COST, value)

/**
 * Stored as the enum constant's name; reading a name that is not a PinGroup constant makes valueOf
 * throw IllegalArgumentException.
 */
var Feature.originalPinGroup
    get() = PinGroup.valueOf(getStringProperty(PROPERTY_ORIGINAL_PIN_GROUP))
    set(value) = addStringProperty(PROPERTY_ORIGINAL_PIN_GROUP, value.name)

/**
 * Stored as the numeric id of the ParkingAllowed value and mapped back through fromId.
 */
var Feature.parkingAllowed
    get() = ParkingAllowed.fromId(getNumberProperty(PROPERTY_PARKING_ALLOWED).toInt())
    set(value) = addNumberProperty(PROPERTY_PARKING_ALLOWED, value.id)

var Feature.isBarrierlessCarpark: Boolean
    get() = getBooleanProperty(PROPERTY_IS_BARRIERLESS_CARPARK)
    set(value) = addBooleanProperty(PROPERTY_IS_BARRIERLESS_CARPARK, value)

var Feature.baseIconId: String
    get() = getStringProperty(PROPERTY_BASE_ICON_ID)
    set(value) = addStringProperty(PROPERTY_BASE_ICON_ID, value)

var Feature.baseMinimizedIconId
    get() = if (hasNonNullValueForProperty(PROPERTY_BASE_MINIMIZED_ICON_ID))
        getStringProperty(PROPERTY_BASE_MINIMIZED_ICON_ID) else null
    set(value) = addStringProperty(PROPERTY_BASE_MINIMIZED_ICON_ID, value)

/**
 * An absent key reads as false; every flag below written with ?: false uses the same default.
 */
var Feature.hasMinimizedIcon
    get() = getBooleanProperty(PROPERTY_HAS_MINIMIZED_ICON) ?: false
    set(value) = addBooleanProperty(PROPERTY_HAS_MINIMIZED_ICON, value)

var Feature.entityId: String
    get() = getStringProperty(PROPERTY_ENTITY_ID)
    set(value) = addStringProperty(PROPERTY_ENTITY_ID, value)

var Feature.authorityId: String
    get() = getStringProperty(PROPERTY_AUTHORITY_ID)
    set(value) = addStringProperty(PROPERTY_AUTHORITY_ID, value)

var Feature.isFreeParking
    get() = getBooleanProperty(PROPERTY_IS_FREE_PARKING) ?: false
    set(value) = addBooleanProperty(PROPERTY_IS_FREE_PARKING, value)

var Feature.isZone
    get() = getBooleanProperty(PROPERTY_IS_ZONE) ?: false
    set(value) = addBooleanProperty(PROPERTY_IS_ZONE, value)

var Feature.isParkingAllowed
    get() = getBooleanProperty(PROPERTY_IS_PARKING_ALLOWED) ?: false
    set(value) = addBooleanProperty(PROPERTY_IS_PARKING_ALLOWED, value)

var Feature.isSelectedPin
    get() = getBooleanProperty(PROPERTY_IS_SELECTED_PIN) ?: false
    set(value) = addBooleanProperty(PROPERTY_IS_SELECTED_PIN, value)

var Feature.isActiveParkingSession
    get() = getBooleanProperty(PROPERTY_IS_ACTIVE_PARKING_SESSION_PIN) ?: false
    set(value) = addBooleanProperty(PROPERTY_IS_ACTIVE_PARKING_SESSION_PIN, value)

var Feature.isActiveSessionEndingSoon
    get() = getBooleanProperty(PROPERTY_IS_ACTIVE_PARKING_ENDING_SOON_SESSION_PIN) ?: false
    set(value) = addBooleanProperty(PROPERTY_IS_ACTIVE_PARKING_ENDING_SOON_SESSION_PIN, value)

var Feature.isHideAmount
    get() = getBooleanProperty(PROPERTY_IS_HIDE_AMOUNT_PIN) ?: false
    set(value) = addBooleanProperty(PROPERTY_IS_HIDE_AMOUNT_PIN, value)

var Feature.isSelectedZone
    get() = getBooleanProperty(PROPERTY_IS_SELECTED_ZONE) ?: false
    set(value) = addBooleanProperty(PROPERTY_IS_SELECTED_ZONE, value)

/**
 * Stored by enum name; a missing key reads as FREE_PARKING.
 */
var Feature.zoneParkingType
    get() = getStringProperty(PROPERTY_ZONE_PARKING_PAY_TYPE)
        ?.let { ZoneParkingType.valueOf(it) } ?: ZoneParkingType.FREE_PARKING
    set(value) = addStringProperty(PROPERTY_ZONE_PARKING_PAY_TYPE, value.name)

var Feature.isOverMaxWalkingDistance: Boolean
    get() = getBooleanProperty(PROPERTY_OVER_MAX_WALKING_DISTANCE)
    set(value) = addBooleanProperty(PROPERTY_OVER_MAX_WALKING_DISTANCE, value)

/**
 * Reads the flag stored under the cluster key, false when absent.
 */
var Feature.isCluster
    get() = getBooleanProperty(PROPERTY_IS_CLUSTER) ?: false
    private set(value) = TODO("Should never set this property")

/**
 * Round-trips through PinAvailabilityData's JSON conversion, storing a nested JSON element rather
 * than a string.
 */
var Feature.availabilityData
    get() = PinAvailabilityData.fromJson(getProperty(PROPERTY_AVAILABILITY_DATA))
    set(value) = addProperty(
        PROPERTY_AVAILABILITY_DATA,
        PinAvailabilityData.toJsonObject(value),
    )

/**
 * True as soon as the entity-id key exists, even if its value is JSON null, unlike the
 * hasNonNullValueForProperty checks above.
 */
var Feature.hasEntityId
    get() = hasProperty(PROPERTY_ENTITY_ID)
    private set(value) = TODO("Should never set this property")

/**
 * Returns a new collection ordered by absolute outer-ring area, largest first, so winding
 * direction does not change the order; the bbox is carried over and a null feature list yields an
 * empty collection.
 */
fun FeatureCollection.sortZoneBySize(): FeatureCollection =
    FeatureCollection.fromFeatures(
        CopyOnWriteArrayList(features()?.sortedByDescending {
            abs(it.areaOfOuterPolygon())
        } ?: emptyList()), bbox()
    )

fun Feature.areaOfOuterPolygon(): Double {
    // Every feature passed here must have Polygon geometry, otherwise the cast throws
    // ClassCastException; holes are ignored.
    val poly = this.geometry() as Polygon
    val points = poly.outer()?.coordinates() ?: emptyList()
    return areaOfPolygonFromPoints(points)
}

/**
 * Area is planar in squared degrees, not metres, and its sign follows winding: for the
 * counterclockwise square (0,0),(1,0),(1,1),(0,1) as (lon,lat) the terms are 0, -1, -1, 0, giving
 * -2/2 = -1.
 */
fun areaOfPolygonFromPoints(points: List<Point>): Double {
    val numPoints = points.size
    var area = 0.0

    // Fewer than three points cannot enclose any area.
    if (numPoints < 3) {
        return 0.0
    }

    // Convert latitude and longitude to respective arrays
    val lat = DoubleArray(numPoints)
    for (i in 0 until numPoints)
        lat[i] = points[i].latitude()

    val lon = DoubleArray(numPoints)
    for (i in 0 until numPoints)
        lon[i] = points[i].longitude()

    // Calculate area using Shoelace formula
    for (i in 1..numPoints) {
        // The final step pairs the first point with the last to close the ring; for a GeoJSON ring
        // whose last point repeats the first, this term is zero.
        if (i == numPoints)
            area += ((lon[0] * lat[i - 1]) - (lat[0] * lon[i - 1]))
        else
            area += ((lon[i] * lat[i - 1]) - (lat[i] * lon[i - 1]))
    }

    // Return signed area
    return area / 2
}

/**
 * Polygon centroid formula using the same sign convention as areaOfPolygonFromPoints, so the
 * winding sign cancels when dividing by 6A. The loop has no wrap-around pair, so the ring must end
 * with its first point repeated. Example: the closed square (0,0),(1,0),(1,1),(0,1),(0,0) gives
 * sums cx=-3, cy=-3 and area -1, so dividing by -6 yields (0.5,0.5). With zero area the
 * coordinates come out as NaN or infinite.
 */
fun List<Point>.centroid(): Point {
    var cx = 0.0
    var cy = 0.0
    val n = this.size
    var a = areaOfPolygonFromPoints(this)
    var factor: Double

    for (j in n - 1 downTo 1) {
        factor =
            this[j].longitude() * this[j - 1].latitude() - this[j - 1].longitude() * this[j].latitude()
        cx += (this[j].longitude() + this[j - 1].longitude()) * factor
        cy += (this[j].latitude() + this[j - 1].latitude()) * factor
    }

    a *= 6
    cx /= a
    cy /= a

    return Point.fromLngLat(cx, cy)
}

/**
 * Joins pin group, parking rule, currency, cost and the hide-amount, active-session and
 * barrierless flags into one id, so features that differ in any of them get different icon ids.
 */
fun Feature.getCustomIconId() =
    "${originalPinGroup}-${parkingAllowed}-${currency}-${cost}-${HIDE_AMOUNT_TAG}:${isHideAmount}-${ACTIVE_PARKING_SESSION_TAG}:${isActiveParkingSession}-${isBarrierlessCarpark}"

/**
 * Appends a tag and the barrierless flag to the unselected id, giving the selected variant its own
 * key.
 */
fun Feature.getCustomSelectedIconId() =
    "${getCustomIconId()}-${SELECTED_TAG}-${isBarrierlessCarpark}"

/**
 * Appends the availability state name, the count and the feature's selection flag to a base id, so
 * a change in any of them produces a new id.
 */
fun String.getAvailabilityIconId(availabilityData: PinAvailabilityData, feature: Feature) =
    "$this-${availabilityData.state.name}-${availabilityData.count}-${feature.isSelectedPin}"

private const val SELECTED_TAG = "isActiveParkingSession"
private const val ACTIVE_PARKING_SESSION_TAG = "isActiveParkingSession"
private const val HIDE_AMOUNT_TAG = "hideAmount"

/**
 * Public keys can be referenced outside this file, while the private ones are used only by the
 * accessors here.
 */
const val PROPERTY_ICON_ID = "icon-id"
const val PROPERTY_MINIMIZED_ICON_ID = "minimized-icon-id"
private const val PROPERTY_CURRENCY = "currency"
private const val PROPERTY_COST = "cost"
private const val PROPERTY_ORIGINAL_PIN_GROUP = "original_pin_group"
const val PROPERTY_PARKING_ALLOWED = "parking_allowed"
const val PROPERTY_IS_BARRIERLESS_CARPARK = "barrierless_carpark"
const val PROPERTY_BASE_ICON_ID = "base-icon-id"
const val PROPERTY_BASE_MINIMIZED_ICON_ID = "base-minimized-icon-id"
const val PROPERTY_HAS_MINIMIZED_ICON = "has-minimized-icon"
const val PROPERTY_BACKGROUND_ICON_ID = "background-icon-res-id"
const val PROPERTY_BACKGROUND_MINIMIZED_ICON_ID = "background-icon-minimized-res-id"
const val PROPERTY_ENTITY_ID = "entity-id"
const val PROPERTY_AUTHORITY_ID = "authority-id"
const val PROPERTY_IS_FREE_PARKING = "is-free-parking"
const val PROPERTY_IS_ZONE = "is-zone"
const val PROPERTY_IS_PARKING_ALLOWED = "is-parking-allowed"
const val PROPERTY_IS_SELECTED_PIN = "is-selected-pin"
const val PROPERTY_IS_ACTIVE_PARKING_SESSION_PIN = "is-active-parking-session-pin"
const val PROPERTY_IS_ACTIVE_PARKING_ENDING_SOON_SESSION_PIN =
    "is-active-parking-session-pin-ending-soon"
const val PROPERTY_IS_HIDE_AMOUNT_PIN = "is-hide-amount-pin"
const val PROPERTY_IS_SELECTED_ZONE = "is-selected-zone"
const val PROPERTY_ZONE_PARKING_PAY_TYPE = "zone_parking_pay_type"
const val PROPERTY_OVER_MAX_WALKING_DISTANCE = "over-max-walking-distance"
const val PROPERTY_WALKING_DISTANCE_METERS_PIXELS = "walking-distance-meters-pixels"
const val PROPERTY_IS_CLUSTER = "cluster"
const val PROPERTY_AVAILABILITY_DATA = "availability-data"
