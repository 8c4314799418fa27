/*
 * Holds one day's availability prediction: an overall confidence, a bit mask of source types, and
 * predictions keyed by an Int.
 */
package com.jalvoria.mobile.appyparking.domain.model.availability

import com.jalvoria.mobile.appyparking.core.util.BitMask
import com.jalvoria.mobile.appyparking.core.util.Flags
import com.jalvoria.mobile.appyparking.core.util.hasFlag

data class DailyPredictedAvailability(
    val globalConfidence: Float,
    val sourceTypes: Long,
    val hourlyPredictions: Map<Int, PredictedAvailability>,
) {

    /**
     * Decodes the mask through BitMask and hasFlag on every access, keeping enum order; nothing is
     * cached.
     */
    val sourceTypeValues: List<SourceType>
        get() {
            val mask = BitMask(sourceTypes)
            return SourceType.values().filter { mask.hasFlag(it) }
        }

    /**
     * Each non-Unknown constant has its own bit, so a mask of 5 sets the Sensor and Camera bits;
     * Unknown has no bit.
     */
    enum class SourceType(override val bit: Long) : Flags {
        Unknown(0),
        Sensor(1L shl 0),
        Barrier(1L shl 1),
        Camera(1L shl 2)
    }
}
