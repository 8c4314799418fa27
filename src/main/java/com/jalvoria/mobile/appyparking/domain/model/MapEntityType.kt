/*
 * Maps map entity kinds to integer ids and back, and the private constants keep both directions on
 * the same numbers.
 */
package com.jalvoria.mobile.appyparking.domain.model

private const val ID_ON_STREET: Int = 1
private const val ID_CAR_PARK: Int = 2
private const val ID_ZONE: Int = 3
private const val ID_AUTHORITY: Int = 4

enum class MapEntityType(val id: Int) {
    ON_STREET(ID_ON_STREET),
    CAR_PARK(ID_CAR_PARK),
    ZONE(ID_ZONE),
    AUTHORITY(ID_AUTHORITY);

    companion object {
        fun fromId(id: Int): MapEntityType {
            // fromId(3) returns ZONE, while any id outside 1 to 4 throws IllegalArgumentException
            // rather than returning null.
            return when (id) {
                ID_ON_STREET -> ON_STREET
                ID_CAR_PARK -> CAR_PARK
                ID_ZONE -> ZONE
                ID_AUTHORITY -> AUTHORITY
                else -> throw IllegalArgumentException("Unknown entity id")
            }
        }
    }
}
