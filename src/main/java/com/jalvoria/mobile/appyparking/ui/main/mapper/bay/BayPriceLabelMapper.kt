/*
 * Builds the price headline and optional second line for a bay preview from its allowed-parking
 * state. Session states show a pay-type label, a formatted cost with the payable duration, or
 * free. No-parking states show a restriction, and park-later states describe what the next period
 * allows and whether it starts within an hour. mapParkingToBlockedBayPriceSpec gives a fixed label
 * for a blocked bay, and priceSpecRequiresWeeklyData marks the one state whose label reads the
 * next period.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper.bay

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.CostFormatter
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.DurationFormatter
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import java.util.Currency
import org.joda.time.DateTime
import org.joda.time.Minutes

fun mapParkingToBayPriceSpec(
    parking: CompositeParkingEntity,
    context: Context,
): BayPriceSpec =
    when (parking.parkingAllowed()) {
        // The pay-type checks run before the cost check, so blue badge, free with blue badge and
        // loading-only bays never show a price. EV charging only gets its own label only when the
        // cost is zero or less; a priced EV bay falls through to the paid case.
        ParkingAllowed.FULL_SESSION, ParkingAllowed.TRUNCATED_SESSION -> {
            if (
                parking.currentParkingPayType() == ParkingPayType.evChargingOnly &&
                parking.parkingSearchResult.cost() <= 0
            ) {
                Pair(context.getString(R.string.ev_charging_only), null)
            } else if (parking.currentParkingPayType() == ParkingPayType.blueBadgeOnly) {
                Pair(context.getString(R.string.blue_badge_only), null)
            } else if (parking.currentParkingPayType() == ParkingPayType.freeWithBlueBadge) {
                Pair(context.getString(R.string.free_with_blue_badge), null)
            } else if (parking.currentParkingPayType() == ParkingPayType.loadingOnly) {
                Pair(context.getString(R.string.loading_only), null)
            } else if (parking.parkingSearchResult.cost() > 0) {
                // Paid
                val parkingCost =
                    CostFormatter.format(
                        parking.parkingSearchResult.cost(),
                        Currency.getInstance(parking.parkingSearchResult.currency()),
                    )
                // The parkingCost above relies on Currency.getInstance, which throws
                // IllegalArgumentException for an unknown currency code. The formatted amount
                // fills pay_label_template.
                val primaryLabel = context.getString(R.string.pay_label_template, parkingCost)

                val requestedStartTime = parking.requestedStartTime
                val canExtendUntil = parking.parkingSearchResult.relevanceQuoteOrNull()?.canExtendUntil

                // This is null when there is no quote or no canExtendUntil, and then the requested
                // duration is shown unchanged.
                val allowedDuration =
                    canExtendUntil?.let { canExtendUntil ->
                        Duration.create(
                            requestedStartTime,
                            canExtendUntil,
                        )
                    }

                val parkingDuration =
                    Duration.create(
                        millis = parking.requestedDuration.millis,
                    )

                // Shows the shorter of the requested and allowed durations. Example: 2 hours
                // requested from 14:00 with canExtendUntil 15:30 gives 1 hour 30 in
                // cost_duration_label.
                val calculatedDuration =
                    allowedDuration?.let { minOf(parkingDuration, it) }
                        ?: parkingDuration

                val formattedDuration = DurationFormatter.formatShort(calculatedDuration, context)
                val secondaryLabel = context.getString(R.string.cost_duration_label, formattedDuration)
                Pair(primaryLabel, secondaryLabel)
            } else {
                // Free
                Pair(context.getString(R.string.free_to_park), null)
            }
        }

        // Red route bays say no stopping and other no-parking bays say no parking. There is no
        // second line.
        ParkingAllowed.NO_PARKING -> {
            val primaryLabel =
                if (isRedRouteBay(parking)) {
                    context.getString(R.string.no_stopping)
                } else {
                    context.getString(R.string.no_parking)
                }

            Pair(primaryLabel, null)
        }

        ParkingAllowed.PARK_LATER_NO_PARKING -> {
            // Applies the same limit, next-period and one-hour tests as the no-parking branch of
            // mapParkingToBayPreviewRulesSpec.
            val requestedEndDateTime = parking.requestedStartTime.plus(parking.requestedDuration)
            val nextDifferentParkingPeriod = parking.nextDifferentPeriod()
            val isParkLaterNoParking = parking.parkingAllowed() == ParkingAllowed.PARK_LATER_NO_PARKING
            val isParkAfterSoon =
                nextDifferentParkingPeriod != null &&
                    Minutes.minutesBetween(DateTime.now(), nextDifferentParkingPeriod.startDateTime).minutes
                    .let { minutes ->
                        minutes <= 60
                    }
            val canExtendUntil = parking.parkingSearchResult.relevanceQuoteOrNull()?.canExtendUntil
            // Falls back to no_parking when the request runs past the quote's limit or no next
            // period is known. After this check the next period is smart-cast to non-null for the
            // when expressions below.
            val primaryLabel =
                if ((canExtendUntil != null && requestedEndDateTime > canExtendUntil) ||
                    !isParkLaterNoParking ||
                    nextDifferentParkingPeriod == null
                ) {
                    context.getString(R.string.no_parking)
                } else if (isParkAfterSoon) {
                    when (nextDifferentParkingPeriod.parkingPayType) {
                        ParkingPayType.noparking -> context.getString(R.string.no_parking)
                        ParkingPayType.nostopping -> context.getString(R.string.no_stopping)
                        ParkingPayType.paid -> context.getString(R.string.pay_to_park_soon)
                        ParkingPayType.free -> context.getString(R.string.free_to_park_soon)
                        ParkingPayType.blueBadgeOnly -> context.getString(R.string.blue_badge_only_soon)
                        ParkingPayType.freeWithBlueBadge -> context.getString(R.string.free_with_blue_badge_soon)
                        ParkingPayType.evChargingOnly -> context.getString(R.string.ev_charging_only_soon)
                        ParkingPayType.loadingOnly -> context.getString(R.string.loading_only_soon)
                    }
                } else {
                    when (nextDifferentParkingPeriod.parkingPayType) {
                        ParkingPayType.noparking -> context.getString(R.string.no_parking)
                        ParkingPayType.nostopping -> context.getString(R.string.no_stopping)
                        ParkingPayType.paid -> context.getString(R.string.pay_to_park_later)
                        ParkingPayType.free -> context.getString(R.string.free_to_park_later)
                        ParkingPayType.blueBadgeOnly -> context.getString(R.string.blue_badge_only_later)
                        ParkingPayType.freeWithBlueBadge -> context.getString(R.string.free_with_blue_badge_later)
                        ParkingPayType.evChargingOnly -> context.getString(R.string.ev_charging_only_later)
                        ParkingPayType.loadingOnly -> context.getString(R.string.loading_only_later)
                    }
                }
            Pair(primaryLabel, null)
        }
    }.let { (primaryLabel, secondaryLabel) -> BayPriceSpec(primaryLabel, secondaryLabel) }

/**
 * Ignores the allowed state and the cost. Red route bays get no_stopping, every other bay gets the
 * want_to_park_here prompt, and there is no second line.
 */
fun mapParkingToBlockedBayPriceSpec(
    parking: CompositeParkingEntity,
    context: Context,
): BayPriceSpec {
    val priceLabel =
        if (isRedRouteBay(parking)) {
            context.getString(R.string.no_stopping)
        } else {
            context.getString(R.string.want_to_park_here)
        }
    return BayPriceSpec(priceLabel, null)
}

/**
 * Only the PARK_LATER_NO_PARKING branch of mapParkingToBayPriceSpec reads nextDifferentPeriod(),
 * so it is the only true case.
 */
fun priceSpecRequiresWeeklyData(parking: CompositeParkingEntity): Boolean =
    when (parking.parkingAllowed()) {
        ParkingAllowed.PARK_LATER_NO_PARKING -> true
        else -> false
    }
