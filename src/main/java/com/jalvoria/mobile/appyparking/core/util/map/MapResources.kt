/*
 * Gathers the string identifiers that the map pin code refers to into one Kotlin object, so that
 * callers share a single named constant instead of repeating literals. Each member is a const val,
 * so the compiler copies the string into every use site, and a changed value takes effect only in
 * code compiled again against it. The object has no state and no methods, and nothing in it ties
 * one constant to another. Any pairing of a selected, unselected, cluster or zoomed-out variant is
 * made by the code that reads these values. Every value here is distinct from every other, so no
 * two constants compare equal.
 */
package com.jalvoria.mobile.appyparking.core.util.map

/**
 * As a Kotlin object with only compile-time constants, it needs no setup and holds nothing that
 * can change at run time.
 */
object MapResources {
    // available spaces overview
    const val BAY_PIN_FREE_MAX_ZOOMED_OUT = "bay_pin_free_max_zoomed_out"
    const val BAY_PIN_PAID_MAX_ZOOMED_OUT = "bay_pin_paid_max_zoomed_out"
    /**
     * The constant name drops "MAX", but its value keeps "max_zoomed_out" like the two lines
     * above. Search for the value when tracing where the string is matched.
     */
    const val BAY_PIN_FREE_PARK_LATER_ZOOMED_OUT = "bay_pin_free_park_later_max_zoomed_out"
    const val BAY_PIN_PAID_PARK_LATER_ZOOMED_OUT = "bay_pin_paid_park_later_max_zoomed_out"

    // pins selected
    const val BAY_PIN_SELECTED_FREE_ON_STREET_KEY = "bay_pin_selected_on_street_free"
    const val BAY_PIN_SELECTED_ON_STREET_FREE_TRUNCATED_KEY = "bay_pin_selected_on_street_free_truncated"
    const val BAY_PIN_SELECTED_PAID_PARK_LATER_KEY = "bay_pin_selected_paid_park_later"
    const val BAY_PIN_SELECTED_FREE_PARK_LATER_KEY = "bay_pin_selected_free_park_later"
    const val BAY_PIN_SELECTED_FREE_CAR_PARK_KEY = "bay_pin_selected_car_park_free"
    const val BAY_PIN_SELECTED_LEGACY_CAR_PARK_KEY = "bay_pin_selected_legacy_car_park"
    const val BAY_PIN_SELECTED_LEGACY_CAR_PARK_MINIMIZED_KEY = "bay_pin_selected_legacy_car_park_minimized"
    const val BAY_PIN_SELECTED_NO_PARKING_KEY = "bay_pin_selected_no_parking"
    const val BAY_PIN_SELECTED_NO_STOPPING_KEY = "bay_pin_selected_no_stopping"
    const val BAY_PIN_SELECTED_ELECTRIC_FREE_KEY = "bay_pin_selected_electric_free"
    const val BAY_PIN_SELECTED_DISABLED_KEY = "bay_pin_selected_disabled"
    const val BAY_PIN_SELECTED_DISABLED_CAR_PARK_KEY = "bay_pin_selected_car_park_disabled"
    const val BAY_PIN_SELECTED_LOADING_KEY = "bay_pin_selected_loading"
    /**
     * Unlike the other selected values, this one ends in "_icon_key". Other constants also end in
     * "_icon_key", so code that strips or matches that suffix would treat it like them.
     */
    const val BAY_PIN_FREEMIUM_RESTRICTED_SELECTED_ICON_KEY = "bay_pin_freemium_restricted_selected_icon_key"

    // pins cluster
    const val CLUSTER_BAY_PIN_ON_STREET_FREE_PARKING_ICON_KEY = "cluster_bay_pin_on_street_free_parking_icon_key"
    const val CLUSTER_BAY_PIN_ON_STREET_PAID_PARKING_ICON_KEY = "cluster_bay_pin_on_street_paid_parking_icon_key"
    const val CLUSTER_BAY_PIN_ON_STREET_NO_PARKING_ICON_KEY = "cluster_bay_pin_on_street_no_parking_icon_key"
    const val CLUSTER_BAY_PIN_ON_STREET_NO_STOPPING_ICON_KEY = "cluster_bay_pin_on_street_no_stopping_icon_key"
    const val CLUSTER_BAY_PIN_ON_STREET_DISABLED_ICON_KEY = "cluster_bay_pin_on_street_disabled_icon_key"
    const val CLUSTER_BAY_PIN_ON_STREET_LOADING_ICON_KEY = "cluster_bay_pin_on_street_loading_icon_key"
    const val CLUSTER_BAY_PIN_ON_STREET_EV_ICON_KEY = "cluster_bay_pin_on_street_ev_icon_key"
    const val CLUSTER_BAY_PIN_ON_STREET_FREE_PARK_LATER_ICON_KEY = "cluster_bay_pin_on_street_free_park_later_icon_key"
    const val CLUSTER_BAY_PIN_ON_STREET_PAID_PARK_LATER_ICON_KEY = "cluster_bay_pin_on_street_paid_park_later_icon_key"
    const val CLUSTER_BAY_PIN_ON_STREET_FREE_PARK_TRUNCATED_ICON_KEY = "cluster_bay_pin_on_street_free_park_truncated_icon_key"
    const val CLUSTER_BAY_PIN_ON_STREET_PAID_PARK_TRUNCATED_ICON_KEY = "cluster_bay_pin_on_street_paid_park_truncated_icon_key"
    const val CLUSTER_BAY_PIN_FREEMIUM_RESTRICTED_ICON_KEY = "cluster_bay_pin_freemium_restricted_icon_key"

    // pins unselected
    const val BAY_PIN_ON_STREET_PARKING_FREE_ICON_KEY = "bay_pin_on_street_parking_free_icon_key"
    const val BAY_PIN_ON_STREET_PARKING_PAID_ICON_KEY = "bay_pin_on_street_parking_paid_icon_key"
    const val BAY_PIN_ON_STREET_PAID_PARK_LATER_ICON_KEY = "bay_pin_on_street_paid_park_later_icon_key"
    const val BAY_PIN_ON_STREET_FREE_PARK_LATER_ICON_KEY = "bay_pin_on_street_free_park_later_icon_key"
    const val BAY_PIN_ON_STREET_PARKING_TRUNCATED_FREE_ICON_KEY = "bay_pin_on_street_parking_truncated_free_icon_key"
    const val BAY_PIN_ELECTRIC_FREE_ICON_KEY = "bay_pin_electric_parking_free_icon_key"
    const val BAY_PIN_MOTORCYCLE_FREE_ICON_KEY = "bay_pin_motorcycle_parking_free_icon_key"
    const val BAY_PIN_MOTORCYCLE_PAID_ICON_KEY = "bay_pin_motorcycle_parking_paid_icon_key"
    /**
     * The value carries "parking_free" even though the name does not.
     */
    const val BAY_PIN_DISABLED_ICON_KEY = "bay_pin_disabled_parking_free_icon_key"
    const val BAY_PIN_NO_PARKING_ICON_KEY = "bay_pin_no_parking_icon_key"
    const val BAY_PIN_NO_STOPPING_ICON_KEY = "bay_pin_no_stopping_icon_key"
    const val BAY_PIN_FREEMIUM_RESTRICTED_ICON_KEY = "bay_pin_freemium_restricted_icon_key"

    // pins car park
    const val BAY_PIN_CARPARK_FREE_ICON_KEY = "bay_pin_carpark_free_icon_key"
    const val BAY_PIN_CARPARK_PAID_MINIMIZED_ICON_KEY = "bay_pin_carpark_paid_minimized_icon_key"
    const val BAY_PIN_DISABLED_CARPARK_ICON_KEY = "bay_pin_disabled_carpark_icon_key"

    const val BAY_PIN_LOADING_ICON_KEY = "bay_pin_loading_icon_key"

    // pins barrierless car park
    const val BAY_PIN_CAR_PARK_BARRIERLESS_MINIMIZED_ENTRY_KEY = "bay_pin_car_park_barrierless_entry"

    /**
     * The minimized constant just above has no "minimized" in its value. This one differs from it
     * only by "active", so the two must not be merged.
     */
    const val BAY_PIN_CAR_PARK_BARRIERLESS_ACTIVE_ENTRY_KEY = "bay_pin_car_park_barrierless_active_entry"

    const val BAY_PIN_CAR_PARK_SELECTED_BARRIERLESS_ACTIVE_ENTRY_KEY = "bay_pin_car_park_selected_barrierless_active_entry"

    const val BAY_PIN_START_PARKING_SESSION_KEY = "bay_pin_start_parking_session"
    const val BAY_PIN_ACTIVE_PARKING_SESSION_KEY = "bay_pin_active_parking_session"

    const val BAY_PIN_CAR_PARK_START_PARKING_SESSION_KEY = "bay_pin_car_park_start_parking_session"
    const val BAY_PIN_CAR_PARK_ACTIVE_PARKING_SESSION_KEY = "bay_pin_car_park_active_parking_session"

    /**
     * The value differs from the plain active-session value only by the "_red" suffix.
     */
    const val BAY_PIN_ACTIVE_PARKING_SESSION_RED_KEY = "bay_pin_active_parking_session_red"

    /**
     * This is the only constant without the "bay_pin" prefix and the "_KEY" suffix in its name.
     */
    const val LOCATION_PIN = "location_pin"

    const val BAY_PIN_START_EV_CHARGING_SESSION_KEY = "bay_pin_start_ev_charging_session"
    const val BAY_PIN_EV_CHARGING_ACTIVE_SESSION_KEY = "bay_pin_ev_charging_active_session"

    // pins selected active session
    const val BAY_PIN_SELECTED_ACTIVE_PARKING_SESSION_KEY = "bay_pin_selected_active_parking_session"
    /**
     * The value differs from the one above only by "car_park", matching the pattern of the
     * unselected session values.
     */
    const val BAY_PIN_SELECTED_CAR_PARK_ACTIVE_PARKING_SESSION_KEY = "bay_pin_selected_car_park_active_parking_session"

    // pins selected active charging session
    const val BAY_PIN_SELECTED_EV_CHARGING_ACTIVE_SESSION_KEY = "bay_pin_selected_ev_charging_active_session"
}
