/*
 * Carries a map pin's availability state and count and converts it to and from a Gson object under
 * the availability and count keys.
 */
package com.jalvoria.mobile.appyparking.domain.model.availability

import com.google.gson.JsonElement
import com.google.gson.JsonObject

data class PinAvailabilityData(
    val state: AvailabilityState,
    val count: Int,
) {
    companion object {
        private const val KEY_AVAILABILITY = "availability"
        private const val KEY_COUNT = "count"

        val DEFAULT = PinAvailabilityData(
            state = AvailabilityState.None,
            count = 0
        )

        /**
         * Stores the state by its enum name so fromJson can read it back with valueOf.
         */
        fun PinAvailabilityData.toJsonObject(): JsonObject {
            val json = JsonObject()
            json.addProperty(KEY_AVAILABILITY, state.name)
            json.addProperty(KEY_COUNT, count)
            return json
        }

        /**
         * A null element gives DEFAULT, and a missing key falls back to None or 0; a state name
         * that is not an enum constant makes valueOf throw IllegalArgumentException.
         */
        fun fromJson(json: JsonElement?): PinAvailabilityData {
            return json?.asJsonObject?.run {
                val availability = get(KEY_AVAILABILITY)?.let {
                    AvailabilityState.valueOf(it.asString)
                } ?: AvailabilityState.None

                val count = get(KEY_COUNT)?.asInt ?: 0
                PinAvailabilityData(availability, count)
            } ?: DEFAULT
        }
    }
}
