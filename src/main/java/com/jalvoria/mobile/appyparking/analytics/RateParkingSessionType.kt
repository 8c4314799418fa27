/*
 * Rating choices, each carrying the integer code held in rawRating.
 */
package com.jalvoria.mobile.appyparking.analytics

enum class RateParkingSessionType(val rawRating: Int) {
    unknown(0),
    happy(1),
    sad(2)
}
