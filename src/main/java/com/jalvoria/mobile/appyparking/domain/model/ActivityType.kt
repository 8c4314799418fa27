/*
 * Describes an activity type; its companion maps any vehicle type id to ID_PARKING.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class ActivityType(
    val activityTypeId: String,
    val name: String,
    val description: String
) {
    companion object {
        const val ID_PARKING = 1
        const val ID_LOADING = 2

        /**
         * The argument is ignored, so every vehicleTypeId gives 1.
         */
        fun activityTypeIdFrom(vehicleTypeId: Int): Int = ID_PARKING
    }
}
