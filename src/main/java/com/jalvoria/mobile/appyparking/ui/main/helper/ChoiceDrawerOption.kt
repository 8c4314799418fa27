/*
 * Names the three options the choice drawer can report as selected.
 */
package com.jalvoria.mobile.appyparking.ui.main.helper

enum class ChoiceDrawerOption {
    SELECT_LOCATION_CODE_PAY,
    FIND_PARKING_NEAR_ME,
    FIND_PARKING_NEAR_DESTINATION
}
