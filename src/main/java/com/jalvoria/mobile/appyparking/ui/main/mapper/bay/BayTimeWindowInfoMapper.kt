/*
 * Builds the time-window strings for a bay card from the parking quote and the requested stay: how
 * long the stay can run from the requested start, how long after the stay before the driver may
 * return, and whether to flag a short window. Each label falls back to the localized "none" string
 * when there is no quote or when the relevant quote time is missing.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper.bay

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.DurationFormatter
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.ParkingQuote

fun mapParkingToBayTimeWindowSpec(
    parking: CompositeParkingEntity,
    context: Context
): BayTimeWindowSpec {
    fun getParkingQuote(): ParkingQuote? =
        parking.parkingSearchResult.relevanceQuoteOrNull()

    val quote = getParkingQuote()
    val preferredFromDate = parking.requestedStartTime
    val preferredTillDate = preferredFromDate.withDurationAdded(parking.requestedDuration, 1)

    // Measured from the requested start, not its end, so a 10:00 start with canExtendUntil 11:30
    // gives a 90-minute window.
    val timeWindowDuration =
        quote?.canExtendUntil?.let { Duration.create(preferredFromDate, it) }
    val timeWindowValue =
        timeWindowDuration?.let { DurationFormatter.formatShort(it, context) }
            ?: context.getString(R.string.none)
    // The warning needs a known window of at most one hour; with no window there is no warning.
    val showTimeWarning =
        timeWindowDuration != null && timeWindowDuration.millis <= MAX_TIME_WARNING_THRESHOLD_MS

    val noReturnUntil = quote?.noReturnUntil
    val noReturnValue =
        if (quote != null && noReturnUntil != null) {
            // The no-return period starts at the end of the requested stay, capped at the priced-until time
            val noReturnEnd =
                if (preferredTillDate > quote.pricedUntil) quote.pricedUntil
                else preferredTillDate
            val noReturnDuration = Duration.create(noReturnEnd!!, noReturnUntil)
            DurationFormatter.formatShort(noReturnDuration, context)
        } else {
            context.getString(R.string.none)
        }

    return BayTimeWindowSpec(
        timeWindowLabel = timeWindowValue,
        noReturnLabel = noReturnValue,
        showTimeWarning = showTimeWarning
    )
}

/**
 * One hour in milliseconds (60 × 60 × 1000).
 */
private const val MAX_TIME_WARNING_THRESHOLD_MS = 3_600_000L
