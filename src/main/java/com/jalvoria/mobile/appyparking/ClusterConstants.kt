package com.jalvoria.mobile.appyparking

/**
 * Stops of the cluster interpolation in MapStyleUtils: from the start of the zoomed-out interval,
 * where a cluster's base circle starts to grow, to the zoom where parking icons take over from
 * circles. Zoom levels, and radii in pixels.
 */
enum class ClusterConstants(val value: Double) {
    ZOOM_LEVEL_FOR_START_OF_BASE_CIRCLE_EXPANSION(ZoomLevelInterval.ZOOMED_OUT.start),
    ZOOM_LEVEL_FOR_SWITCH_FROM_CIRCLE_TO_ICON(ZoomLevelDisplayObjects.PARKING_ICONS_VISIBILITY.hidden),
    BASE_CIRCLE_INITIAL_RADIUS(4.0),
    RADIUS_WHEN_CIRCLES_MATCH_ICON_RADIUS(16.0),
}
