/*
 * Enumerates the paywall features, each paired with a string id that findById maps back to the
 * constant. PaywallFeatureConfig requires an entry for every constant, so a new constant makes any
 * hand-built config without it fail at construction. DEFAULT picks up a new constant
 * automatically, but with every flag false except isEnabled until it is added to the relevant
 * sets.
 */
package com.jalvoria.mobile.appyparking.core.billing.feature

/**
 * To use [PaywallFeatureId] at runtime:
 * 1. Declare the new feature in [PaywallFeatureId]
 * 2. Add the feature to [PaywallFeatureConfig.DEFAULT]
 */
enum class PaywallFeatureId(val id: String) {

    SEARCH_BY_PARKING_LOCATION_TIME_DURATION_FEATURE("search_by_parking_location_time_duration_feature"),
    SEE_ALL_ZONES_AND_BAYS_FEATURE("see_all_zones_and_bays_feature"),
    
    PARKING_TYPES_HEADER("parking_types_header"),
    PARKING_TYPES_PAID_BAYS_CAR_PARKS("parking_types_paid_bays_car_parks"),
    PARKING_TYPES_UNRESTRICTED_BAYS("parking_types_unrestricted_bays"),
    PARKING_TYPES_SINGLE_DOUBLE_YELLOW_LINES("parking_types_single_double_yellow_lines"),
    PARKING_TYPES_RESIDENT_BAYS("parking_types_resident_bays"),
    PARKING_TYPES_LOADING_BAYS("parking_types_loading_bays"),
    PARKING_TYPES_MOTORCYCLE_BAYS("parking_types_motorcycle_bays"),
    PARKING_TYPES_RED_ROUTE_BAYS("parking_types_red_route_bays"),
    

    DAILY_WEEKLY_OPERATING_HOURS_FOR_BAYS_AND_ZONES_FEATURE("daily_weekly_operating_hours_for_bays_and_zones_feature"),
    MAP_FILTERS_FEATURE("map_filters_feature"),
    /**
     * Unlike most neighbours, this string id has no _feature suffix.
     */
    LIST_VIEW_FEATURE("list_view"),
    /**
     * This string id starts with FOlLOW_ME_FEATURE's id, but findById compares whole strings, so
     * the two never match each other.
     */
    NAVIGATION_FEATURE("follow_me_feature_and_navigation"),
    FOlLOW_ME_FEATURE("follow_me_feature"),

    SUBS_ALL_BAYS_TYPES("subs_all_bays_types"),
    SUBS_LIST_VIEW("subs_list_view"),
    SUBS_TURN_BY_TURN("subs_turn_by_turn"),
    SUBS_DAILY_WEEKLY_OH("subs_daily_weekly_oh"),
    SUBS_FILTER_PARKING("subs_filter_parking"),

    PARKING_BAYS_STREET_VIEW("parking_bays_street_view");

    companion object {

        /**
         * Scans every constant and compares the string id exactly, case included. An unknown
         * string gives null instead of an exception.
         */
        fun findById(id: String): PaywallFeatureId?
                = values().firstOrNull { it.id == id }
    }
}
