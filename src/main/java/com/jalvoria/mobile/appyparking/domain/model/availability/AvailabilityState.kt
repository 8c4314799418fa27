/*
 * Enumerates the availability levels a parking location can show and maps each level to a
 * drawable, either a plain coloured background or a bordered one, with None drawn grey.
 */
package com.jalvoria.mobile.appyparking.domain.model.availability

import androidx.annotation.DrawableRes
import com.jalvoria.mobile.appyparking.R

enum class AvailabilityState {
    None,
    Available,
    LowAvailability,
    Unavailable
}

@DrawableRes
fun AvailabilityState.toBgResId(): Int {
    return when (this) {
        AvailabilityState.Available -> R.drawable.availability_green
        AvailabilityState.LowAvailability -> R.drawable.availability_amber
        AvailabilityState.Unavailable -> R.drawable.availability_red
        AvailabilityState.None -> R.drawable.availability_grey
    }
}

/**
 * Uses the same colour per state as toBgResId but returns the bordered variants; because each when
 * is an exhaustive expression, a new state will not compile until both mappings handle it.
 */
@DrawableRes
fun AvailabilityState.toBgResIdWithBorder(): Int {
    return when (this) {
        AvailabilityState.Available -> R.drawable.bg_availability_green
        AvailabilityState.LowAvailability -> R.drawable.bg_availability_amber
        AvailabilityState.Unavailable -> R.drawable.bg_availability_red
        AvailabilityState.None -> R.drawable.bg_availability_grey
    }
}
