/*
 * Holds an id and an integer new rating for one session.
 */
package com.jalvoria.mobile.appyparking.analytics

data class RateParkingSessionRequest (
    val id: String,
    val newRating: Int
)
