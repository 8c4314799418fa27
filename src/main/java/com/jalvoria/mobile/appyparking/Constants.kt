/*
 * Gathers the app's fixed values in one place: preference file names and keys, map camera, padding
 * and clustering numbers, GeoJSON feature property names, subscription product ids, permission
 * groups and time-picker value lists. The JvmName annotation fixes the generated class name as
 * ConstantsKt, so Java code reads these as ConstantsKt members. Each const val is inlined where it
 * is used, so changing one means rebuilding its callers. The plain val entries near the end are
 * computed once, when this class is first loaded.
 */
@file:JvmName("ConstantsKt")

package com.jalvoria.mobile.appyparking

import android.Manifest
import com.mapbox.geojson.Point

//Shared Preferences
const val DEFAULT_SHARED_PREFERENCES = "default"
const val CREDENTIAL_SHARED_PREFERENCES_PREFIX = "credential_shared_prefs"
const val LOCATION_CODES_HISTORY_SHARED_PREFERENCES_PREFIX = "location_codes_history_shared_prefs"
const val SEARCH_PLACE_HISTORY_SHARED_PREFERENCES_PREFIX = "search_place_history_shared_prefs"
const val SESSION_TRACKER_STORAGE_PREFS_FILENAME = "session_tracker_storage"
const val PARKING_PREFERENCES_SHARED_PREFERENCES_PREFIX = "parking_preferences_shared_prefs"

//Constants
const val MAPBOX_STYLE_URL = "mapbox://styles/mapuser/ck37qapgh0ge81coz3f23gnuc"
const val MAPBOX_GEOCODING_BASE_URL = "https://api.mapbox.com/geocoding/v5/"
const val MAPBOX_SEARCH_API_BASE_URL = "https://api.mapbox.com/search/searchbox/v1/"
const val ANONYMOUS_USER_ID = "anonymous_user"
/**
 * Sentinel for no resource; generated Android resource ids are positive, so -1 never matches a
 * real one.
 */
const val NO_RESOURCE_ID = -1
const val NORTH_BEARING = 0.0
const val ZERO_ZOOM_LEVEL = 0.0 // A zoom level of 0.0 represents the whole world at this size in pixels.
const val ZER0_TILT_ANGLE = 0.0
const val MAP_TILT_ANIMATION_DURATION = 1000L
const val MAP_SEARCH_ZOOM_MIN = 13.5
const val MAP_SEARCH_NEAREST_ANIMATION_DELAY = 200L
const val MAP_SEARCH_NEAREST_BOUNDS_PADDING = 100f
const val NAVIGATION_FOLLOWING_PADDING_TOP = 250f
const val NAVIGATION_FOLLOWING_PADDING_BOTTOM = 180f
const val NAVIGATION_OVERVIEW_PADDING = 30f
const val NAVIGATION_MAX_BAYS_ALLOWED = 1
const val CAMERA_BOTTOM_PADDING_STANDARD = 500.0
const val MAP_TILT_DEGREES_NONE = 0.0
const val MAP_TILT_DEGREES_DRIVING = 60.0
/**
 * The pixel figure belongs to WALKING_DISTANCE_BASE_ZOOM: each web-map zoom step doubles the
 * scale, so 450 pixels at 18.0 cover the same ground as 225 at 17.0.
 */
const val WALKING_DISTANCE_SPEED_PIXELS_MIN: Int = 450
const val WALKING_DISTANCE_BASE_ZOOM = 18.0
const val WALKING_DISTANCE_SPEED_METERS_MIN: Int = 80
/**
 * Both zone zooms sit at the 13.0 edge where ZoomLevelInterval passes from MAX_ZOOMED_OUT to
 * ZOOMED_OUT, one on it and one 0.5 above.
 */
const val DEFAULT_ZONE_ZOOM = 13.5
const val ZONE_VIEW_REMINDER_ZOOM = 13.0
const val KEY_ZONE_VIEW_TOOLTIP_REMINDER_SHOWN = "zone_view_tooltip_reminder_shown"
const val KEY_PRODUCT_TOUR_TOOLTIP_REMINDER_SHOWN = "product_tour_tooltip_reminder_shown"
const val PLAY_STORE_APP_PACKAGE = "com.android.vending"
const val PLAY_STORE_APP_URL = "https://play.google.com/store/apps/details?id=com.jalvoria.mobile.explorer"

const val CLUSTER_RADIUS: Long = 35
/**
 * Twice CLUSTER_RADIUS, so no-parking points merge into clusters over a wider area than other
 * points.
 */
const val NO_PARKING_CLUSTER_RADIUS: Long = 70
const val CLUSTER_MAX_ZOOM: Long = 17
const val CLUSTER_TOLERANCE = 0.5
const val CLUSTER_ZOOM_IN_LEVEL = 1.5
const val CAR_PARK_MINIMIZED_MAX_ZOOM: Long = 17
const val QUERY_LIMIT = 999
const val DEFAULT_WALKING_DISTANCE_TIME = 5 //minutes
const val MAX_WALKING_DISTANCE_TIME = 10 //minutes
const val MINUTES_IN_THE_FUTURE = 5
const val MINUTES_STEP = 1
// 6 days
const val OPERATING_HOURS_FORECAST_DAYS = 6
const val LIMITED_DURATION_COVERAGE_THRESHOLD = 0.8

//Features properties
const val PROPERTY_PARKING_TYPE = "parkingType"
/**
 * Property keys must match the field names in the feature data exactly, spelling and case
 * included, so none can be renamed here alone.
 */
const val PROPERTY_VEHICLE_TYPE = "vehicleType"
const val PROPERTY_PAY_TYPE = "payType"
const val PROPERTY_FUEL_TYPE = "fuelType"
const val PROPERTY_AUTHORITY_ID = "authorityId"
const val PROPERTY_AUTHORITY_IDS = "authoritiesIDs"
const val PROPERTY_PERMITS_ID_SET = "permits"
const val PROPERTY_PERMIT_TYPE = "permitedTypes"
const val PROPERTY_COUNT_FEATURES_ON_CLUSTER_OVER_MAX_DISTANCE = "over_max_walking_on_cluster"
const val PROPERTY_USER_ACCOUNT_PERMISSION_PREMIUM_B2B = "accountPermissionAll"
const val PROPERTY_USER_TRIAL_END_DATE = "userTrialEndDate"
const val PROPERTY_USER_TRIAL_START_DATE = "userTrialStartDate"
const val PROPERTY_USER_TRIAL_DURATION_DAYS = "durationInDays"
const val PROPERTY_USER_TRIAL_ACTIVE = "userTrialActive"
const val PROPERTY_ON_STREET_PARKING_TYPE = "onStreetRestrictionType"
const val PROPERTY_GOOGLE_PLAY_VERSION = "google_play_service_version_code"
const val PROPERTY_IS_FREEMIUM_RESTRICTED = "isFreemiumRestricted"
const val PROPERTY_CREDITS_REMAINING = "creditsRemaining"
const val PROPERTY_SUBSCRIPTION_ENABLED = "subscriptionEnabled"
const val PROPERTY_SUBSCRIPTION_SELECTED = "subscriptionSelected"

//Subscriptions
const val SKU_SUBSCRIPTION_MONTHLY = "monthly.notrial"
const val SKU_SUBSCRIPTION_SEMIANNUALLY = "6months.notrial"
const val SKU_SUBSCRIPTION_ANNUALLY = "yearly.notrial"
const val SKU_SUBSCRIPTION_24H = "com.jalvoria.mobile.explorer.24h"
/**
 * ISO 8601 duration of one day, the format billing periods use.
 */
const val SKU_SUBSCRIPTION_24H_PERIOD = "P1D"
const val SKU_ID_FREE_OPTION = "free_option"

const val AVAILABILITY_CHART_DATASET_PREDICTIVE = "predictive"
const val AVAILABILITY_CHART_DATASET_REAL_TIME = "realtime"
const val PREDICTIVE_AVAILABILITY_THRESHOLD_MINUTES = 60L
const val PARKING_AVAILABLE_SOON_THRESHOLD_MINUTES = 60
const val STANDARD_DIALOG_WIDTH = 315f
/**
 * Evaluated once from the build flavor; any flavor name beginning with inhouse counts.
 */
val IS_INHOUSE_BUILD = BuildConfig.FLAVOR.startsWith("inhouse")
/**
 * Point.fromLngLat takes longitude first, then latitude; swapping them puts the point somewhere
 * else.
 */
val FAKE_LOCATION: Point = Point.fromLngLat(-0.12134661287073856, 51.5090387216239)
val DEFAULT_LOCATION: Point = Point.fromLngLat(-0.137184, 51.511632)
val DEFAULT_BEARING = 0.0

val LOCATION_PERMISSIONS = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
val ACTIVITY_RECOGNITION_PERMISSIONS = listOf(Manifest.permission.ACTIVITY_RECOGNITION)
/**
 * POST_NOTIFICATIONS is a runtime permission only from Android 13, and ACTIVITY_RECOGNITION only
 * from Android 10.
 */
val NOTIFICATION_PERMISSIONS = listOf(Manifest.permission.POST_NOTIFICATIONS)
/**
 * Concatenation keeps the order location, then activity recognition, then notification: four
 * entries in all.
 */
val START_FLOW_PERMISSIONS = LOCATION_PERMISSIONS + ACTIVITY_RECOGNITION_PERMISSIONS + NOTIFICATION_PERMISSIONS

val HOURS_INTERVAL = (0..23).toList()
/**
 * With MINUTES_STEP at 1 this holds all 60 minutes, 0 to 59; the list below holds 12 values, 0, 5
 * and so on up to 55.
 */
val MINUTES_INTERVAL = (0..59).step(MINUTES_STEP).toList()
val MINUTES_INTERVAL_5MIN_INC = (0..59).step(5).toList()

/**
 * Accepts a hexadecimal id in 8-4-4-4-12 groups, the standard UUID text form, with an optional
 * brace at either end; the anchors reject any extra text around it.
 */
val OSP_ID_SEARCH_REGEX = Regex("^[{]?[0-9a-fA-F]{8}-([0-9a-fA-F]{4}-){3}[0-9a-fA-F]{12}[}]?$")
