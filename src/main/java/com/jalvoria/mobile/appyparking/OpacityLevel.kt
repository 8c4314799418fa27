/*
 * Named alpha values, from fully opaque 1.0 to fully transparent 0.0.
 */
package com.jalvoria.mobile.appyparking

enum class OpacityLevel(val value: Double) {
    VISIBLE(1.0),
    SEMI_OPAQUE_30(0.3),
    TRANSPARENT(0.0),
}
