/*
 * Names the three parking states a zone can have: none, free or paid.
 */
package com.jalvoria.mobile.appyparking.ui.main.model

enum class ZoneParkingType {
    NO_PARKING,
    FREE_PARKING,
    PAID_PARKING;
}
