/*
 * The two actions the parking preview's action button can offer.
 */
package com.jalvoria.mobile.appyparking.ui.main

enum class ParkingPayButtonType {
    Pay, ParkNow
}
