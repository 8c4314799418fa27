/*
 * Lists street parking types with their numeric ids and turns an id back into its entry.
 */
package com.jalvoria.mobile.appyparking.domain.model

private const val ID_STANDARD = 1
private const val ID_SINGLE_YELLOW_LINE = 11
private const val ID_RESIDENT = 9

enum class StreetParkingType(val id: Int) {
    STANDARD(ID_STANDARD),
    SINGLE_YELLOW_LINE(ID_SINGLE_YELLOW_LINE),
    RESIDENT(ID_RESIDENT);

    companion object {
        /**
         * Any other id, such as 2 or 10, throws IllegalArgumentException rather than returning
         * null.
         */
        fun fromId(id: Int) = when (id) {
            ID_STANDARD -> STANDARD
            ID_SINGLE_YELLOW_LINE -> SINGLE_YELLOW_LINE
            ID_RESIDENT -> RESIDENT
            else -> throw IllegalArgumentException("Unknown Street Parking Type id")
        }
    }
}
