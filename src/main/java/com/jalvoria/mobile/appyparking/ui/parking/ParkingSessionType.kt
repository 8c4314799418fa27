/*
 * The kinds of parking session; the view model's State defaults to NORMAL.
 */
package com.jalvoria.mobile.appyparking.ui.parking

enum class ParkingSessionType {
    NORMAL, EV
}
