/*
 * Turns a parking entity's operating hours into seven per-day timelines of pay-typed entries. The
 * week starts on the date of the requested start time. For each date, that date's open periods
 * become available entries. A period gets its pay type directly, or by being matched against
 * applicable operating hours in findApplicablePeriod. When no single match fits,
 * breakIntoTimelineEntries splits the period step by step. The gaps left between available entries
 * are then filled with the parking's non-parkable pay type. The predicates at the top sort
 * Requirements into disabled-only, free-with-blue-badge, EV and loading, and they drive both the
 * pay-type mapping and the match priority.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper.bay

import com.jalvoria.mobile.appyparking.core.util.LocalTimeFormatter
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.MapEntityType
import com.jalvoria.mobile.appyparking.domain.model.OnStreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ApplicableOperatingHours
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.OpenPeriod
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.OperatingHours
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ParkingEntityOperatingHours
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.Requirements
import com.jalvoria.mobile.appyparking.domain.util.groupSequenceTimeLineEntries
import com.jalvoria.mobile.appyparking.ui.main.model.TimelineEntry
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import timber.log.Timber

/**
 * Cap on loop passes in breakIntoTimelineEntries. If time is still uncovered when the cap is
 * reached, the loop logs and stops, and the rest of the period is left to gap filling.
 */
private const val BREAK_ITERATION_MAX_STEPS = 20
/**
 * True when the permits are disabled-only but the bay itself is not a disabled bay. For any given
 * flag it is never true together with disabledOnlyPredicate.
 */
private val freeWithBlueBadgePredicate: (Requirements, Boolean) -> Boolean = { data, isDisabledPlaceBay ->
    isPermittedContextDisabledOnly(data.permits) && !isDisabledPlaceBay
}

private val disabledOnlyPredicate: (Requirements, Boolean) -> Boolean = { data, isDisabledPlaceBay ->
    isPermittedContextDisabledOnly(data.permits) && isDisabledPlaceBay
}

private val evPredicate: (Requirements) -> Boolean = { data ->
    isPermittedContextEvChargingOnly(data.fuelTypeIds)
}

private val loadingPredicate: (Requirements) -> Boolean = { data ->
    isPermittedContextLoadingOnly(data.vehicleTypeIds, data.activityTypeIds)
}

/**
 * A requirement is special when any of the four classifications holds. nonSpecialPredicate below
 * is its exact negation.
 */
private val specialPredicate: (Requirements, Boolean) -> Boolean = { data, isDisabledPlaceBay ->
    disabledOnlyPredicate(data, isDisabledPlaceBay) ||
        freeWithBlueBadgePredicate(data, isDisabledPlaceBay) ||
        evPredicate(data) ||
        loadingPredicate(data)
}

private val nonSpecialPredicate: (Requirements, Boolean) -> Boolean = { data, isDisabledPlaceBay ->
    !specialPredicate(data, isDisabledPlaceBay)
}

fun mapOperatingHoursToTimelinesEntriesPerDate(
    newOperatingHours: ParkingEntityOperatingHours,
    parking: CompositeParkingEntity,
): Map<LocalDate, List<TimelineEntry>> {
    // The range 0..6 is inclusive, giving the requested date plus the next six days. plusDays
    // carries across month and year ends.
    val dates = (0..6).map { dayNumber ->
        parking.requestedStartTime.toLocalDate().plusDays(dayNumber)
    }
    // toSortedMap orders the days by ascending LocalDate.
    return dates.associateWith { date -> buildTimelineEntriesForDate(date, newOperatingHours, parking) }.toSortedMap()
}

private fun buildTimelineEntriesForDate(
    date: LocalDate,
    operatingHours: ParkingEntityOperatingHours,
    parking: CompositeParkingEntity,
): List<TimelineEntry> {
    // Joda throws IllegalArgumentException for an unrecognised zone id.
    val timeZone = DateTimeZone.forID(operatingHours.timeZoneId)
    val availableTimelineEntries = getAvailableTimelineEntriesForDate(date, timeZone, operatingHours, parking)
    // The gap step sorts availableTimelineEntries in place before filling the uncovered time.
    val unavailableTimelineEntries =
        getUnavailableTimelineEntriesForDate(date, timeZone, availableTimelineEntries, parking)
    // Sorting by start time interleaves the gap entries with the available ones.
    return (availableTimelineEntries + unavailableTimelineEntries)
        .sortedBy { entry -> entry.startTime }
}

private fun getAvailableTimelineEntriesForDate(
    date: LocalDate,
    timeZone: DateTimeZone,
    operatingHours: ParkingEntityOperatingHours,
    parking: CompositeParkingEntity,
): MutableList<TimelineEntry> {
    // Only the first OperatingHours is read. With none at all, no available entries exist, so the
    // whole day becomes one non-parkable entry.
    val openingHours = operatingHours.operatingHours.firstOrNull() ?: return mutableListOf()
    val openPeriods = openingHours.openPeriods.filter { period ->
        period.date == date
    }
    val timelineEntries = mutableListOf<TimelineEntry>()
    val isDisabledPlaceBay =
        parking.parkingEntity.prioritizedOnStreetParkingType == OnStreetParkingType.DISABLED_BAY

    for (period in openPeriods) {
        // Without applicable hours, the pay type comes from the opening hours' permitted context
        // and is never null. Otherwise only an applicable period equal to this whole period counts
        // as a direct match.
        val applicableParkingPayType =
            if (operatingHours.applicableOperatingHours.isNullOrEmpty()) {
                period.mapParkingPayType(openingHours, isDisabledPlaceBay)
            } else {
                findApplicablePeriod(operatingHours.applicableOperatingHours, parking) { applicablePeriod ->
                    applicablePeriod == period
                }?.payType
            }

        if (applicableParkingPayType != null) {
            timelineEntries.add(
                TimelineEntry(
                    date = period.date,
                    startTime = period.start,
                    endTime = period.endTime(),
                    timeZone = timeZone,
                    parkingPayType = applicableParkingPayType,
                ),
            )
        } else {
            // This branch is reached only when applicable hours are non-empty, because the other
            // path always yields a pay type. The let therefore always runs here.
            operatingHours.applicableOperatingHours
                ?.let { applicableHours ->
                    timelineEntries.addAll(breakIntoTimelineEntries(period, timeZone, applicableHours, parking))
                }
        }
    }
    // The result is copied into a mutable list because getUnavailableTimelineEntriesForDate sorts
    // it in place.
    return groupSequenceTimeLineEntries(timelineEntries).toMutableList()
}

/**
 * Returns the most applicable period and parking rate among the [applicableOperatingHours]
 * matching the [predicate], based on the context of the [parking].
 */
@Suppress("NestedBlockDepth")
private fun findApplicablePeriod(
    applicableOperatingHours: List<ApplicableOperatingHours>,
    parking: CompositeParkingEntity,
    predicate: (OpenPeriod) -> Boolean,
): ApplicablePeriod? {
    // The returned entry's pay type depends on this bay-type flag.
    val isDisabledPlaceBay =
        parking.parkingEntity.prioritizedOnStreetParkingType == OnStreetParkingType.DISABLED_BAY
    // Periods are pooled per distinct Requirements, filtered by the predicate, and only each
    // group's first surviving period is kept. For example, two hours entries with equal
    // requirements contribute one merged period list, and empty groups are dropped.
    return applicableOperatingHours
        .groupBy(
            keySelector = ApplicableOperatingHours::requirements,
            valueTransform = ApplicableOperatingHours::openPeriods,
        )
        .mapValues { (_, periods) -> periods.flatten() }
        .mapValues { (_, periods) -> periods.filter(predicate) }
        .filter { (_, periods) -> periods.isNotEmpty() }
        .mapValues { (_, periods) -> periods.first() }
        .run {
            // The first choice is a group matching the bay's own kind. Electric bays take EV,
            // disabled bays take disabled-only, car parks take free-with-blue-badge, and any other
            // entity takes loading.
            when (parking.parkingEntity.prioritizedOnStreetParkingType) {
                OnStreetParkingType.ELECTRIC_BAY -> filter { (metadata) -> evPredicate(metadata) }

                OnStreetParkingType.DISABLED_BAY -> filter { (metadata) ->
                    disabledOnlyPredicate(metadata, isDisabledPlaceBay)
                }

                else -> if (parking.parkingEntity.entityType == MapEntityType.CAR_PARK) {
                    filter { (metadata) -> freeWithBlueBadgePredicate(metadata, isDisabledPlaceBay) }
                } else {
                    filter { (metadata) -> loadingPredicate(metadata) }
                }
            }.entries.firstOrNull()?.mapToApplicablePeriod(isDisabledBay = isDisabledPlaceBay)
                ?: if (size > 1) {
                    // Groups are ranked loading first, then disabled-only, then
                    // free-with-blue-badge, then EV. Each comparator is descending, so true sorts
                    // before false, and the first ranked entry supplies the period.
                    toSortedMap(
                        compareByDescending(loadingPredicate) then
                            compareByDescending<Requirements> { requirements ->
                                disabledOnlyPredicate(requirements, isDisabledPlaceBay)
                            } then
                            compareByDescending<Requirements> { requirements ->
                                freeWithBlueBadgePredicate(requirements, isDisabledPlaceBay)
                            } then
                            compareByDescending(evPredicate),
                    ).entries.first()
                        .let { firstPeriod ->
                            val payType = if (keys.containsSpecialAndNonSpecialPeriods(isDisabledPlaceBay)) {
                                var applicablePayType: ParkingPayType? = null
                                filterKeys { requirements ->
                                    specialPredicate(requirements, isDisabledPlaceBay)
                                }.forEach { (requirements, period) ->
                                    when {
                                        // A free disabled-only group overrides any earlier value.
                                        // It becomes blueBadgeOnly on a disabled bay and
                                        // freeWithBlueBadge elsewhere.
                                        isPermittedContextDisabledOnly(requirements.permits) && period.isFree -> {
                                            applicablePayType = if (isDisabledPlaceBay) {
                                                ParkingPayType.blueBadgeOnly
                                            } else {
                                                ParkingPayType.freeWithBlueBadge
                                            }
                                        }

                                        // The first other special group sets free or paid. After
                                        // that, only a free group can change the value, so a paid
                                        // loading group followed by a free EV group ends as free.
                                        applicablePayType == null -> {
                                            applicablePayType = if (period.isFree) {
                                                ParkingPayType.free
                                            } else {
                                                ParkingPayType.paid
                                            }
                                        }

                                        period.isFree -> {
                                            applicablePayType = ParkingPayType.free
                                        }
                                    }
                                }
                                // With no special group assigning a value, the result defaults to
                                // free.
                                applicablePayType ?: ParkingPayType.free
                            } else {
                                // A null pay type makes mapToApplicablePeriod derive the type from
                                // the first ranked group's requirements.
                                null
                            }

                            firstPeriod.mapToApplicablePeriod(payType, isDisabledPlaceBay)
                        }
                } else {
                    entries.firstOrNull()?.mapToApplicablePeriod(isDisabledBay = isDisabledPlaceBay)
                }
        }
}

/**
 * When payType is null, the type is derived from the entry's requirements and the period's isFree.
 */
private fun Map.Entry<Requirements, OpenPeriod>.mapToApplicablePeriod(
    payType: ParkingPayType? = null,
    isDisabledBay: Boolean,
): ApplicablePeriod = ApplicablePeriod(
    period = value,
    payType = payType ?: value.mapParkingPayType(key, isDisabledBay),
)

/**
 * True only when at least one group is special and at least one is not.
 */
private fun Collection<Requirements>.containsSpecialAndNonSpecialPeriods(
    isDisabledPlaceBay: Boolean,
): Boolean = any { requirements ->
    specialPredicate(requirements, isDisabledPlaceBay)
} && any { requirements ->
    nonSpecialPredicate(requirements, isDisabledPlaceBay)
}

/**
 * vehicleTypeId is always wrapped as a one-element list. Activity and fuel ids become a
 * one-element list, or null when absent.
 */
private fun OpenPeriod.mapParkingPayType(operatingHours: OperatingHours, isDisabledBayType: Boolean): ParkingPayType =
    operatingHours.permittedContext.vehicleTypeId.let(::listOf).let { vehicleTypeIds ->
        val activityTypeIds = operatingHours.permittedContext.activityTypeId?.let(::listOf)
        val fuelTypeIds = operatingHours.permittedContext.fuelTypeId?.let(::listOf)
        Requirements(vehicleTypeIds, activityTypeIds, fuelTypeIds, operatingHours.permittedContext.permits)
    }.let { requirements ->
        mapParkingPayType(requirements, isDisabledBayType)
    }

/**
 * The first matching case wins, so a requirement that is both loading and EV maps to loadingOnly.
 */
private fun OpenPeriod.mapParkingPayType(requirements: Requirements, isDisabledBayType: Boolean): ParkingPayType =
    when {
        disabledOnlyPredicate(requirements, isDisabledBayType) -> ParkingPayType.blueBadgeOnly
        freeWithBlueBadgePredicate(requirements, isDisabledBayType) -> ParkingPayType.freeWithBlueBadge
        loadingPredicate(requirements) -> ParkingPayType.loadingOnly
        evPredicate(requirements) -> ParkingPayType.evChargingOnly
        else -> ParkingPayType.typeFromValue(isFree)
    }

/**
 * Will check between special operating periods to determine the correct actual
 * rate for the time slot by going through all possible rates with a maximum
 * of [BREAK_ITERATION_MAX_STEPS].
 */
private fun breakIntoTimelineEntries(
    period: OpenPeriod,
    timeZone: DateTimeZone,
    applicableOperatingHours: List<ApplicableOperatingHours>,
    parking: CompositeParkingEntity,
): List<TimelineEntry> {
    var startTime = period.start
    val endTime = period.endTime()
    val status = period.status
    val date = period.date
    // Collecting into a set drops entries that are exactly identical.
    val entries = mutableSetOf<TimelineEntry>()
    var isNextIterationAvailable = true
    var step = 0

    // Matches a period starting exactly at the cursor on the same date with an applicable status.
    // Zero-length periods are excluded.
    val findPeriodPredicate: (OpenPeriod) -> Boolean = { its ->
        its.date == date &&
            its.start == startTime &&
            status.isApplicableStatus(its.status) &&
            its.start != its.endTime()
    }

    // Matches a period that began before the cursor but still runs past it, so coverage can resume
    // partway through.
    val findEarlierPeriodPredicate: (OpenPeriod) -> Boolean = { its ->
        its.date == date &&
            its.start < startTime &&
            its.endTime() > startTime &&
            status.isApplicableStatus(its.status)
    }
    // Each pass covers the span from the cursor to the end of the best match, then moves the
    // cursor forward. For a 08:00–18:00 period with loading 08:00–10:00 and paid 10:00–18:00, the
    // result is two entries, after which the cursor equals the end time.
    while (isNextIterationAvailable) {
        val applicablePeriod = findApplicablePeriod(applicableOperatingHours, parking) { applicablePeriod ->
            findPeriodPredicate(applicablePeriod) || findEarlierPeriodPredicate(applicablePeriod)
        }
        if (applicablePeriod != null) {
            // The match's end is clamped so that no entry extends beyond the period being split.
            val correctEndTime = applicablePeriod.period.endTime().coerceAtMost(endTime)

            val timelineEntry = TimelineEntry(
                date = date,
                startTime = startTime,
                endTime = correctEndTime,
                timeZone = timeZone,
                parkingPayType = applicablePeriod.payType,
            )
            entries.add(timelineEntry)
            // The cursor advances to the clamped end, so the next pass searches from there.
            startTime = correctEndTime
        }
        // The loop stops once the period is fully covered or no match is found. Any uncovered
        // remainder is later filled as non-parkable.
        isNextIterationAvailable = startTime != endTime && applicablePeriod != null
        step++
        if (isNextIterationAvailable && step >= BREAK_ITERATION_MAX_STEPS) {
            // Verbose log identifying the bay and date whose split hit the step cap.
            Timber.v(
                "breakIntoTimelineEntries() has reached the limit of " +
                    "max steps: step - $step, bayId - ${parking.parkingEntity.entityId}, " +
                    "date - $date",
            )
            // Forcing the flag false ends the loop even if the cursor has stopped advancing.
            isNextIterationAvailable = false
        }
    }
    return entries.toList()
}

/**
 * Generates non-parkable entries for the parts of the day not covered by
 * [availableTimelineEntries], which get sorted by start time in place.
 */
private fun getUnavailableTimelineEntriesForDate(
    date: LocalDate,
    timeZone: DateTimeZone,
    availableTimelineEntries: MutableList<TimelineEntry>,
    parking: CompositeParkingEntity,
): List<TimelineEntry> {
    val generatedEntries = mutableListOf<TimelineEntry>()
    // Joda's LocalTime.MIDNIGHT is 00:00, the start of the day's cursor.
    var startTime = LocalTime.MIDNIGHT
    // Every generated gap entry uses the parking's non-parkable pay type.
    val parkingPayType = parking.nonParkablePayType
    // Sorting is required so gaps can be found in a single forward walk. It mutates the caller's
    // list.
    availableTimelineEntries.sortBy { it.startTime }
    if (availableTimelineEntries.isNotEmpty()) {
        for (timelineEntry in availableTimelineEntries) {
            // A gap is emitted only when the entry starts after the cursor. An entry starting at
            // 00:00 therefore produces no leading gap.
            if (timelineEntry.startTime > startTime) {
                generatedEntries.add(
                    TimelineEntry(
                        date = date,
                        startTime = startTime,
                        endTime = timelineEntry.startTime,
                        timeZone = timeZone,
                        parkingPayType = parkingPayType,
                    ),
                )
            }
            // The cursor jumps to each entry's end. Entries 08:00–12:00 and 14:00–18:00 give gaps
            // 00:00–08:00, 12:00–14:00 and 18:00 onward.
            startTime = timelineEntry.endTime
        }
        // Any time after the last entry is closed with a trailing gap up to
        // LocalTimeFormatter.MIDNIGHT.
        if (startTime < LocalTimeFormatter.MIDNIGHT) {
            generatedEntries.add(
                TimelineEntry(
                    date = date,
                    startTime = startTime,
                    endTime = LocalTimeFormatter.MIDNIGHT,
                    timeZone = timeZone,
                    parkingPayType = parkingPayType,
                ),
            )
        }
    } else {
        // With no available entries, the day becomes a single non-parkable entry spanning both
        // midnight bounds.
        generatedEntries.add(
            TimelineEntry(
                date = date,
                startTime = LocalTime.MIDNIGHT,
                endTime = LocalTimeFormatter.MIDNIGHT,
                timeZone = timeZone,
                parkingPayType = parkingPayType,
            ),
        )
    }
    return generatedEntries
}
