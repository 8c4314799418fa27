/*
 * Enumerates how much parking is allowed, keyed by integer ids that fromId converts back into
 * constants.
 */
package com.jalvoria.mobile.appyparking.domain.model

private const val ID_FULL_SESSION = 1
private const val ID_TRUNCATED_SESSION = 2
private const val ID_NO_PARKING = 3

enum class ParkingAllowed(val id: Int) {
    FULL_SESSION(ID_FULL_SESSION),
    TRUNCATED_SESSION(ID_TRUNCATED_SESSION),
    NO_PARKING(ID_NO_PARKING),

    //Shares its id with NO_PARKING, so fromId never returns it.
    PARK_LATER_NO_PARKING(ID_NO_PARKING);

    companion object {
        /**
         * Example: fromId(2) gives TRUNCATED_SESSION and fromId(3) gives NO_PARKING, while an id
         * such as 0 or 4 throws IllegalArgumentException instead of returning a default.
         */
        fun fromId(id: Int): ParkingAllowed = when (id) {
            ID_FULL_SESSION -> FULL_SESSION
            ID_TRUNCATED_SESSION -> TRUNCATED_SESSION
            ID_NO_PARKING -> NO_PARKING
            else -> throw IllegalArgumentException("Unknown entity id")
        }
    }
}
