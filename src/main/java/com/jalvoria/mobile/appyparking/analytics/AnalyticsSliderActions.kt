/*
 * Enumerates slider actions as bare constants with no attached data.
 */
package com.jalvoria.mobile.appyparking.analytics

enum class AnalyticsSliderActions {
    open,
    close,
    slideUp,
    slideDown,
    cheapest,
    nearest,
    parkingAvailableNearby
}
