/*
 * Holds fixed string ids for MapBox style layers and sources, kept as pairs: one layer id and one
 * source id for each kind of drawn shape. The pairs fall into bay borders, bay polygons, a
 * selected-circle pair, zone borders and zone polygons. Most values are the lowercase snake_case
 * form of their constant name, with the exceptions noted below. The object has no state or
 * behaviour, and every value differs from every other, so any layer or source here can sit beside
 * the rest in one style.
 */
package com.jalvoria.mobile.appyparking.core.util.map

object MapLayers {
    /**
     * In each bay border pair, the layer id ends in _layer_id and the source id ends in _source_id
     * on the same stem, so one can usually be found from the other by swapping that suffix.
     */
    const val BAY_BORDER_ACTIVE_SESSION_LAYER_ID = "bay_border_active_session_layer_id"
    const val BAY_BORDER_ACTIVE_SESSION_SOURCE_ID = "bay_border_active_session_source_id"

    const val BAY_BORDER_DISABLED_PARKING_LAYER_ID = "bay_border_disabled_parking_layer_id"
    const val BAY_BORDER_DISABLED_PARKING_SOURCE_ID = "bay_border_disabled_parking_source_id"

    const val BAY_BORDER_ELECTRIC_PARKING_LAYER_ID = "bay_border_electric_parking_layer_id"
    const val BAY_BORDER_ELECTRIC_PARKING_SOURCE_ID = "bay_border_electric_parking_source_id"

    const val BAY_BORDER_FREEMIUM_RESTRICTED_LAYER_ID = "bay_border_freemium_restricted_layer_id"
    const val BAY_BORDER_FREEMIUM_RESTRICTED_SOURCE_ID = "bay_border_freemium_restricted_source_id"

    const val BAY_BORDER_FREE_PARKING_LAYER_ID = "bay_border_free_parking_layer_id"
    const val BAY_BORDER_FREE_PARKING_SOURCE_ID = "bay_border_free_parking_source_id"

    /**
     * Here the stems differ: the layer value has _no_parking before _layer_id, but the source
     * value ends in free_park_later_source_id, so swapping the suffix does not turn one into the
     * other.
     */
    const val BAY_BORDER_FREE_PARK_LATER_NO_PARKING_LAYER_ID = "bay_border_free_park_later_no_parking_layer_id"
    const val BAY_BORDER_FREE_PARK_LATER_NO_PARKING_SOURCE_ID = "bay_border_free_park_later_source_id"

    const val BAY_BORDER_LOADING_PARKING_LAYER_ID = "bay_border_loading_parking_layer_id"
    const val BAY_BORDER_LOADING_PARKING_SOURCE_ID = "bay_border_loading_parking_source_id"

    const val BAY_BORDER_NO_PARKING_LAYER_ID = "bay_border_no_parking_layer_id"
    const val BAY_BORDER_NO_PARKING_SOURCE_ID = "bay_border_no_parking_source_id"

    const val BAY_BORDER_NO_STOPPING_LAYER_ID = "bay_border_no_stopping_layer_id"
    const val BAY_BORDER_NO_STOPPING_SOURCE_ID = "bay_border_no_stopping_source_id"

    const val BAY_BORDER_PAID_PARKING_LAYER_ID = "bay_border_paid_parking_layer_id"
    const val BAY_BORDER_PAID_PARKING_SOURCE_ID = "bay_border_paid_parking_source_id"

    /**
     * The paid park later pair has the same stem difference as the free park later pair: the
     * source value lacks _no_parking.
     */
    const val BAY_BORDER_PAID_PARK_LATER_NO_PARKING_LAYER_ID = "bay_border_paid_park_later_no_parking_layer_id"
    const val BAY_BORDER_PAID_PARK_LATER_NO_PARKING_SOURCE_ID = "bay_border_paid_park_later_source_id"

    /**
     * Bay polygon pairs mirror the border pairs, with polygon in place of border, so the border
     * and polygon of one kind have distinct ids and can both be added.
     */
    const val BAY_POLYGON_ACTIVE_SESSION_LAYER_ID = "bay_polygon_active_session_layer_id"
    const val BAY_POLYGON_ACTIVE_SESSION_SOURCE_ID = "bay_polygon_active_session_source_id"

    const val BAY_POLYGON_DISABLED_PARKING_LAYER_ID = "bay_polygon_disabled_parking_layer_id"
    const val BAY_POLYGON_DISABLED_PARKING_SOURCE_ID = "bay_polygon_disabled_parking_source_id"

    const val BAY_POLYGON_ELECTRIC_PARKING_LAYER_ID = "bay_polygon_electric_parking_layer_id"
    const val BAY_POLYGON_ELECTRIC_PARKING_SOURCE_ID = "bay_polygon_electric_parking_source_id"

    const val BAY_POLYGON_FREEMIUM_RESTRICTED_LAYER_ID = "bay_polygon_freemium_restricted_layer_id"
    const val BAY_POLYGON_FREEMIUM_RESTRICTED_SOURCE_ID = "bay_polygon_freemium_restricted_source_id"

    const val BAY_POLYGON_FREE_PARKING_LAYER_ID = "bay_polygon_free_parking_layer_id"
    const val BAY_POLYGON_FREE_PARKING_SOURCE_ID = "bay_polygon_free_parking_source_id"

    /**
     * As with borders, the park later polygon source values drop _no_parking that their layer
     * values carry.
     */
    const val BAY_POLYGON_FREE_PARK_LATER_NO_PARKING_LAYER_ID = "bay_polygon_free_park_later_no_parking_layer_id"
    const val BAY_POLYGON_FREE_PARK_LATER_NO_PARKING_SOURCE_ID = "bay_polygon_free_park_later_source_id"

    const val BAY_POLYGON_LOADING_PARKING_LAYER_ID = "bay_polygon_loading_parking_layer_id"
    const val BAY_POLYGON_LOADING_PARKING_SOURCE_ID = "bay_polygon_loading_parking_source_id"

    const val BAY_POLYGON_NO_PARKING_LAYER_ID = "bay_polygon_no_parking_layer_id"
    const val BAY_POLYGON_NO_PARKING_SOURCE_ID = "bay_polygon_no_parking_source_id"

    const val BAY_POLYGON_NO_STOPPING_LAYER_ID = "bay_polygon_no_stopping_layer_id"
    const val BAY_POLYGON_NO_STOPPING_SOURCE_ID = "bay_polygon_no_stopping_source_id"

    const val BAY_POLYGON_PAID_PARKING_LAYER_ID = "bay_polygon_paid_parking_layer_id"
    const val BAY_POLYGON_PAID_PARKING_SOURCE_ID = "bay_polygon_paid_parking_source_id"

    const val BAY_POLYGON_PAID_PARK_LATER_NO_PARKING_LAYER_ID = "bay_polygon_paid_park_later_no_parking_layer_id"
    const val BAY_POLYGON_PAID_PARK_LATER_NO_PARKING_SOURCE_ID = "bay_polygon_paid_park_later_source_id"

    /**
     * The constant names say CIRCLED, while the values say circle; search for selected_circle when
     * matching these against ids in the style.
     */
    const val SELECTED_CIRCLED_LAYER_ID = "selected_circle_layer_id"
    const val SELECTED_CIRCLED_SOURCE_ID = "selected_circle_source_id"

    /**
     * Zone border pairs cover resident, standard and yellow line parking and follow the plain
     * suffix scheme, with no stem differences.
     */
    const val ZONE_BORDER_RESIDENT_PARKING_LAYER_ID = "zone_border_resident_parking_layer_id"
    const val ZONE_BORDER_RESIDENT_PARKING_SOURCE_ID = "zone_border_resident_parking_source_id"

    const val ZONE_BORDER_STANDARD_PARKING_LAYER_ID = "zone_border_standard_parking_layer_id"
    const val ZONE_BORDER_STANDARD_PARKING_SOURCE_ID = "zone_border_standard_parking_source_id"

    const val ZONE_BORDER_YELLOW_LINE_PARKING_LAYER_ID = "zone_border_yellow_line_parking_layer_id"
    const val ZONE_BORDER_YELLOW_LINE_PARKING_SOURCE_ID = "zone_border_yellow_line_parking_source_id"

    /**
     * Zone polygon pairs mirror the zone border pairs, with polygon in place of border.
     */
    const val ZONE_POLYGON_RESIDENT_PARKING_LAYER_ID = "zone_polygon_resident_parking_layer_id"
    const val ZONE_POLYGON_RESIDENT_PARKING_SOURCE_ID = "zone_polygon_resident_parking_source_id"

    const val ZONE_POLYGON_STANDARD_PARKING_LAYER_ID = "zone_polygon_standard_parking_layer_id"
    const val ZONE_POLYGON_STANDARD_PARKING_SOURCE_ID = "zone_polygon_standard_parking_source_id"

    const val ZONE_POLYGON_YELLOW_LINE_PARKING_LAYER_ID = "zone_polygon_yellow_line_parking_layer_id"
    const val ZONE_POLYGON_YELLOW_LINE_PARKING_SOURCE_ID = "zone_polygon_yellow_line_parking_source_id"
}
