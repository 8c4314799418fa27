/*
 * Fixed camera zoom values; diff gives a signed gap, e.g. FOLLOW_ME.diff(DEFAULT) is 1.5.
 */
package com.jalvoria.mobile.appyparking

enum class ZoomLevel(val value: Double) {
    // current map settings
    MIN(4.0),
    DEFAULT(16.5),
    SELECTED_BAY(17.1),
    FOLLOW_ME(18.0),
    MAX(19.0),
    /**
     * 16.4; it can read DEFAULT because DEFAULT is built earlier.
     */
    CONDITION_WIDEN_VIEWPORT(DEFAULT.value - 0.1);

    fun diff(other: ZoomLevel): Double {
        return (this.value - other.value)
    }
}
