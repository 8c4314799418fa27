/*
 * Maps a session's source system name to an enum value. Matching is exact and case-sensitive, so
 * any other string, even "EvoPark", becomes UNKNOWN.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

enum class SessionSourceSystem(val system: String) {
    EVO_PARK("evopark"),
    EV_CHARGING("evcharging"),
    APPY_PARKING("appyparking"),
    UNKNOWN("unknown");

    companion object {
        fun fromString(system: String): SessionSourceSystem {
            return values().find { it.system == system } ?: UNKNOWN
        }
    }
}
