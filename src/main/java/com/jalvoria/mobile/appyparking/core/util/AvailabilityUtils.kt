package com.jalvoria.mobile.appyparking.core.util

import com.jalvoria.mobile.appyparking.domain.model.availability.AvailabilityState

/**
 * Utility object for availability-related calculations and state management.
 */
object AvailabilityUtils {

    /**
     * Calculates the availability state from available and total spaces.
     * 
     * Business rule: When totalSpaces = 1, only Available or Unavailable states are allowed.
     * - availableSpaces = 1, totalSpaces = 1 → Available
     * - availableSpaces = 0, totalSpaces = 1 → Unavailable
     * 
     * @param availableSpaces Number of available spaces
     * @param totalSpaces Total number of spaces
     * @return The calculated [AvailabilityState]
     */
    fun calculateAvailabilityState(
        availableSpaces: Int,
        totalSpaces: Int
    ): AvailabilityState {
        // Zero is checked first, so 1 of 1 is Available, 1 of 5 is LowAvailability and 2 of 5 is
        // Available. Negative counts and available greater than total fall through to Available.
        return when {
            availableSpaces == 0 -> AvailabilityState.Unavailable
            availableSpaces == 1 && totalSpaces > 1 -> AvailabilityState.LowAvailability
            else -> AvailabilityState.Available
        }
    }
}
