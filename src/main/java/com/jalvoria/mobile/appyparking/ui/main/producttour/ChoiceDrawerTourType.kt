/*
 * The three product tour options a user can start from the choice drawer.
 */
package com.jalvoria.mobile.appyparking.ui.main.producttour

enum class ChoiceDrawerTourType {
    PARKING_NEAR_ME,
    PARKING_NEAR_DESTINATION,
    SELECT_LOCATION_AND_PAY
}
