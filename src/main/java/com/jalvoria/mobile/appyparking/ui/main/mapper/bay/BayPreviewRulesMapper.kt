/*
 * Turns a CompositeParkingEntity into the one-line rules subtitle for a bay preview, plus the
 * background drawable that colours it. The top-level when picks a branch from parkingAllowed().
 * Each branch yields a Pair of localised text and drawable id, and the trailing let unpacks it
 * into a BayPreviewRulesSpec. The branches read the next period with a different pay type, the
 * quote's canExtendUntil, and the requested start and duration. previewRulesSpecRequiresWeeklyData
 * reports which of these branches read the next period.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper.bay

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.DateTimeFormatter
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.joda.time.Minutes
import timber.log.Timber

/**
 * Context both formats strings and resolves resources. The returned label is finished text, not a
 * resource id, while the background stays a drawable resource id.
 */
fun mapParkingToBayPreviewRulesSpec(
    parking: CompositeParkingEntity,
    context: Context,
): BayPreviewRulesSpec =
    when (parking.parkingAllowed()) {
        // Parking is allowed for the whole request. The subtitle announces what changes next and
        // from when, or says the rule applies at all times when no different period exists.
        ParkingAllowed.FULL_SESSION -> {
            // The zone id comes from the bay's operating hours, so times are built and shown on
            // the bay's clock rather than the device's. DateTimeZone.forID throws
            // IllegalArgumentException for an id Joda does not recognise.
            val parkingTimeZone = DateTimeZone.forID(parking.operatingHours.timeZoneId)
            // A null result from nextDifferentPeriod() falls through to the green
            // applies_all_times label.
            val label =
                parking.nextDifferentPeriod()?.let { nextDifferentParkingPeriod ->
                    val startDateTime =
                        nextDifferentParkingPeriod.date.toDateTime(nextDifferentParkingPeriod.startTime, parkingTimeZone)
                    // The period's date and start time are combined in the bay zone and then
                    // formatted with that same zone, so the day and time shown match the bay's
                    // local clock.
                    val startTime =
                        DateTimeFormatter.formatTimeDayOfWeekSimple(
                            context,
                            startDateTime,
                            parkingTimeZone,
                        )
                    // No parking, no stopping, paid and free with blue badge get the amber
                    // background; the other pay types get green. The when has no else, so every
                    // ParkingPayType value must have a case here.
                    when (nextDifferentParkingPeriod.parkingPayType) {
                        ParkingPayType.noparking ->
                            Pair(
                                context.getString(R.string.no_parking_after, startTime),
                                R.drawable.preview_parking_info_subtitle_bg_amber,
                            )
                        ParkingPayType.nostopping ->
                            Pair(
                                context.getString(R.string.no_stopping_after, startTime),
                                R.drawable.preview_parking_info_subtitle_bg_amber,
                            )
                        ParkingPayType.paid ->
                            Pair(
                                context.getString(R.string.pay_to_park_after, startTime),
                                R.drawable.preview_parking_info_subtitle_bg_amber,
                            )
                        ParkingPayType.free ->
                            Pair(
                                context.getString(R.string.free_to_park_after, startTime),
                                R.drawable.preview_parking_info_subtitle_bg_green,
                            )
                        ParkingPayType.evChargingOnly ->
                            Pair(
                                context.getString(R.string.ev_charging_only_after, startTime),
                                R.drawable.preview_parking_info_subtitle_bg_green,
                            )
                        ParkingPayType.blueBadgeOnly ->
                            Pair(
                                context.getString(R.string.blue_badge_only_after, startTime),
                                R.drawable.preview_parking_info_subtitle_bg_green,
                            )
                        ParkingPayType.freeWithBlueBadge ->
                            Pair(
                                context.getString(R.string.free_with_blue_badge_after, startTime),
                                R.drawable.preview_parking_info_subtitle_bg_amber,
                            )
                        ParkingPayType.loadingOnly ->
                            Pair(
                                context.getString(R.string.loading_only_after, startTime),
                                R.drawable.preview_parking_info_subtitle_bg_green,
                            )
                    }
                } ?: Pair(
                    context.getString(R.string.applies_all_times),
                    R.drawable.preview_parking_info_subtitle_bg_green,
                )
            // Every branch ends in a Pair of label and drawable, so the trailing let can
            // destructure all cases the same way.
            Pair(label.first, label.second)
        }
        // Parking is allowed but the session is cut short. The red subtitle tells the driver how
        // long they may stay, using the quote's canExtendUntil when it is present.
        ParkingAllowed.TRUNCATED_SESSION -> {
            // Either a missing quote or a missing canExtendUntil leads to the
            // check_signs_full_operating_hours text.
            val canExtendUntil =
                parking.parkingSearchResult.relevanceQuoteOrNull()?.canExtendUntil

            val time =
                canExtendUntil?.let {
                    // This call uses the two-argument formatter, which passes no bay time zone,
                    // unlike the other branches.
                    context.getString(
                        R.string.stay_until_only,
                        DateTimeFormatter.formatTimeDayOfWeekSimple(context, it),
                    )
                } ?: context.getString(R.string.check_signs_full_operating_hours)

            // Red is the default. The var lets the short-stay check below replace it.
            var result = Pair(time, R.drawable.preview_parking_info_subtitle_bg_red)

            // Overriding the short parking time bay request
            val isShortStayBay =
                canExtendUntil
                    ?.let { it ->
                        !it.isAfter(parking.requestedStartTime.plusHours(1)) &&
                            parking.requestedDuration.standardMinutes <= 60
                    } ?: false

            // A short stay means the limit is no later than one hour after the requested start,
            // and the request itself is at most 60 minutes. Example: a 10:00 start, canExtendUntil
            // 10:30 and 45 minutes requested give a short stay; canExtendUntil 11:15 would not.
            if (canExtendUntil != null && isShortStayBay) {
                Timber.d("Short Stay Bay override")

                // This is the span from the requested start to canExtendUntil. For example, 10:00
                // to 10:30 passes "30" to min_max_stay, and standardMinutes drops any leftover
                // seconds.
                val shortStayBayDuration =
                    Duration(
                        canExtendUntil.millis - parking.requestedStartTime.millis,
                    )

                // Amber replaces red, and the text states the stay length instead of an end time.
                result =
                    Pair(
                        context.getString(
                            R.string.min_max_stay,
                            shortStayBayDuration.standardMinutes.toString(),
                        ),
                        R.drawable.preview_parking_info_subtitle_bg_amber,
                    )
            }

            result
        }

        // Both no-parking states share this branch. Only PARK_LATER_NO_PARKING can reach the
        // countdown labels, and only when the next period starts within an hour.
        ParkingAllowed.NO_PARKING, ParkingAllowed.PARK_LATER_NO_PARKING -> {
            val parkingTimeZone = DateTimeZone.forID(parking.operatingHours.timeZoneId)
            // This is the end of the requested session, which is compared below against the
            // quote's limit.
            val requestedEndDateTime = parking.requestedStartTime.plus(parking.requestedDuration)
            val nextDifferentParkingPeriod = parking.nextDifferentPeriod()
            val isParkLaterNoParking = parking.parkingAllowed() == ParkingAllowed.PARK_LATER_NO_PARKING
            // Counts whole minutes from the device's current time to the next period's start. A
            // start already in the past gives zero or a negative count, which also passes the
            // 60-minute test.
            val isParkAfterSoon =
                nextDifferentParkingPeriod != null &&
                    Minutes
                        .minutesBetween(
                            DateTime.now(),
                            nextDifferentParkingPeriod.startDateTime,
                        ).minutes <= 60
            val canExtendUntil =
                parking.parkingSearchResult.relevanceQuoteOrNull()?.canExtendUntil
            // The checks run in order: exceeding the quote's limit wins over the countdown, and
            // the countdown wins over the plain next-period text. Example: a request from 09:00
            // for 3 hours with canExtendUntil 11:00 ends at 12:00, after the limit, so
            // maximum_parking_time_exceeded shows in red.
            val label =
                if (canExtendUntil != null && requestedEndDateTime > canExtendUntil) {
                    Pair(
                        context.getString(R.string.maximum_parking_time_exceeded),
                        R.drawable.preview_parking_info_subtitle_bg_red,
                    )
                } else if (isParkLaterNoParking && isParkAfterSoon && nextDifferentParkingPeriod != null) {
                    // This count fills the format argument of restrictions_begin_in or
                    // restrictions_end_in.
                    val minutes =
                        Minutes
                            .minutesBetween(
                                DateTime.now(),
                                nextDifferentParkingPeriod.startDateTime,
                            ).minutes
                    // A paid next period uses restrictions_begin_in; the other permissive types
                    // use restrictions_end_in. All of these are green, while no parking and no
                    // stopping keep the red applies_all_times.
                    when (nextDifferentParkingPeriod.parkingPayType) {
                        ParkingPayType.noparking ->
                            Pair(
                                context.getString(R.string.applies_all_times),
                                R.drawable.preview_parking_info_subtitle_bg_red,
                            )
                        ParkingPayType.nostopping ->
                            Pair(
                                // TODO NO STOPPING SOON
                                context.getString(R.string.applies_all_times),
                                R.drawable.preview_parking_info_subtitle_bg_red,
                            )
                        ParkingPayType.paid ->
                            Pair(
                                context.getString(R.string.restrictions_begin_in, minutes),
                                R.drawable.preview_parking_info_subtitle_bg_green,
                            )
                        ParkingPayType.free ->
                            Pair(
                                context.getString(R.string.restrictions_end_in, minutes),
                                R.drawable.preview_parking_info_subtitle_bg_green,
                            )
                        ParkingPayType.evChargingOnly ->
                            Pair(
                                context.getString(R.string.restrictions_end_in, minutes),
                                R.drawable.preview_parking_info_subtitle_bg_green,
                            )
                        ParkingPayType.blueBadgeOnly ->
                            Pair(
                                context.getString(R.string.restrictions_end_in, minutes),
                                R.drawable.preview_parking_info_subtitle_bg_green,
                            )
                        ParkingPayType.freeWithBlueBadge ->
                            Pair(
                                context.getString(R.string.restrictions_end_in, minutes),
                                R.drawable.preview_parking_info_subtitle_bg_green,
                            )
                        ParkingPayType.loadingOnly ->
                            Pair(
                                context.getString(R.string.restrictions_end_in, minutes),
                                R.drawable.preview_parking_info_subtitle_bg_green,
                            )
                    }
                } else {
                    // When the next period is not starting soon, it is shown by day and time. This
                    // uses its startDateTime formatted in the bay zone, rather than rebuilding the
                    // time from date and start time as the full-session branch does.
                    nextDifferentParkingPeriod?.let { nextDifferentParkingPeriod ->
                        val startTime =
                            DateTimeFormatter.formatTimeDayOfWeekSimple(
                                context,
                                nextDifferentParkingPeriod.startDateTime,
                                parkingTimeZone,
                            )
                        // The cases match the full-session branch, but here every permissive type,
                        // including paid and free with blue badge, is green, and no parking or no
                        // stopping shows red applies_all_times.
                        when (nextDifferentParkingPeriod.parkingPayType) {
                            ParkingPayType.noparking ->
                                Pair(
                                    context.getString(R.string.applies_all_times),
                                    R.drawable.preview_parking_info_subtitle_bg_red,
                                )
                            ParkingPayType.nostopping ->
                                Pair(
                                    context.getString(R.string.applies_all_times),
                                    R.drawable.preview_parking_info_subtitle_bg_red,
                                )
                            ParkingPayType.paid ->
                                Pair(
                                    context.getString(R.string.pay_to_park_after, startTime),
                                    R.drawable.preview_parking_info_subtitle_bg_green,
                                )
                            ParkingPayType.free ->
                                Pair(
                                    context.getString(R.string.free_to_park_after, startTime),
                                    R.drawable.preview_parking_info_subtitle_bg_green,
                                )
                            ParkingPayType.evChargingOnly ->
                                Pair(
                                    context.getString(R.string.ev_charging_only_after, startTime),
                                    R.drawable.preview_parking_info_subtitle_bg_green,
                                )
                            ParkingPayType.blueBadgeOnly ->
                                Pair(
                                    context.getString(R.string.blue_badge_only_after, startTime),
                                    R.drawable.preview_parking_info_subtitle_bg_green,
                                )
                            ParkingPayType.freeWithBlueBadge ->
                                Pair(
                                    context.getString(R.string.free_with_blue_badge_after, startTime),
                                    R.drawable.preview_parking_info_subtitle_bg_green,
                                )
                            ParkingPayType.loadingOnly ->
                                Pair(
                                    context.getString(R.string.loading_only_after, startTime),
                                    R.drawable.preview_parking_info_subtitle_bg_green,
                                )
                        }
                    } ?: Pair(
                        context.getString(R.string.applies_all_times),
                        R.drawable.preview_parking_info_subtitle_bg_red,
                    )
                }
            // Returns the same destructurable Pair shape as the other branches.
            Pair(label.first, label.second)
        }
    }.let { (label, backgroundDrawableResId) ->
        BayPreviewRulesSpec(
            previewRulesLabel = label,
            backgroundDrawableResId = backgroundDrawableResId,
        )
    }

/**
 * Returns true for the states whose branch in mapParkingToBayPreviewRulesSpec calls
 * nextDifferentPeriod(); TRUNCATED_SESSION reads only the quote and the requested times. The when
 * has no else, so any new ParkingAllowed value must be classified here too.
 */
fun previewRulesSpecRequiresWeeklyData(parking: CompositeParkingEntity): Boolean =
    when (parking.parkingAllowed()) {
        ParkingAllowed.FULL_SESSION -> true
        ParkingAllowed.TRUNCATED_SESSION -> false
        ParkingAllowed.NO_PARKING -> true
        ParkingAllowed.PARK_LATER_NO_PARKING -> true
    }
