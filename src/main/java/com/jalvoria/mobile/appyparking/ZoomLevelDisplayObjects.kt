/*
 * Each icon group has a hidden zoom and a slightly higher visible zoom, e.g. 15.0 and 15.2.
 */
package com.jalvoria.mobile.appyparking

enum class ZoomLevelDisplayObjects(val hidden: Double, val visible: Double) {
    PARKING_ICONS_VISIBILITY(hidden = 15.0, visible = 15.2),
    NO_PARKING_ICONS_VISIBILITY(hidden = 15.0, visible = 15.1)
}
