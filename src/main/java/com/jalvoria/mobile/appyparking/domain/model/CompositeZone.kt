/*
 * Builds and caches a list of timeline entries for each street parking type from a zone search
 * result's defaults, and answers pay-type queries for the start of its time window. The
 * constructor fills the map from zoneSearchResult.defaults, and
 * populateWeeklyTimelineEntriesPerStreetParkingType later replaces its whole contents from another
 * list on the main thread. Applicable and not-applicable time ranges become entries in the
 * device's default time zone. A range that crosses midnight is split into one entry per day,
 * keeping only days from the window start through six days after it. Every read and write of the
 * map holds one shared ReentrantLock.
 */
package com.jalvoria.mobile.appyparking.domain.model

import com.jalvoria.mobile.appyparking.core.util.DateTimeUtils
import com.jalvoria.mobile.appyparking.core.util.ensureMainThread
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.serialisation.GsonExclude
import com.jalvoria.mobile.appyparking.domain.model.zones.ApplicableTime
import com.jalvoria.mobile.appyparking.domain.model.zones.ParkingZone
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneDefault
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneSearchResult
import com.jalvoria.mobile.appyparking.ui.main.OperatingHoursUtils
import com.jalvoria.mobile.appyparking.ui.main.model.TimelineEntry

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

data class CompositeZone(
    val zoneSearchResult: ZoneSearchResult,
    val parkingZone: ParkingZone,
    val timeWindow: TimeWindow,
    val authority: Authority? = null
) {
    /**
     * Pay type given to ranges from notApplicableTimes, and returned when the window start falls
     * inside no entry for today.
     */
    private val NOT_APPLICABLE_PARKING_PAY_TYPE = ParkingPayType.free

    @GsonExclude
    private val timelineEntriesPerStreetParkingTypeMapLock = ReentrantLock()

    /**
     * Keyed by each default's onStreetParkingTypeId, so getValue in the readers throws for a
     * street parking type that had no default.
     */
    private val timelineEntriesPerStreetParkingTypeMap =
        mutableMapOf<StreetParkingType, List<TimelineEntry>>()

    init {
        timelineEntriesPerStreetParkingTypeMapLock.withLock {
            timelineEntriesPerStreetParkingTypeMap.putAll(
                buildTimelinesEntriesPerStreetParkingTypeMap(zoneSearchResult.defaults)
            )
        }
    }

    fun populateWeeklyTimelineEntriesPerStreetParkingType(
        defaults: List<ZoneDefault>
    ) {
        ensureMainThread()
        // Clearing and refilling under one lock hold means a reader never sees the map empty or
        // half rebuilt between the two steps.
        timelineEntriesPerStreetParkingTypeMapLock.withLock {
            timelineEntriesPerStreetParkingTypeMap.clear()
            timelineEntriesPerStreetParkingTypeMap.putAll(
                buildTimelinesEntriesPerStreetParkingTypeMap(defaults)
            )
        }
    }

    private fun buildTimelinesEntriesPerStreetParkingTypeMap(defaults: List<ZoneDefault>)
            : MutableMap<StreetParkingType, List<TimelineEntry>> {

        // associateWith keys by the whole default, then mapKeys re-keys by street parking type, so
        // when two defaults share a type the later one in the list replaces the earlier one's
        // entries.
        val map = defaults.associateWith {
            getTimeLineEntries(
                it.applicableTimes,
                it.notApplicableTimes,
                it.onStreetParkingTypeId,
                this.timeWindow.start
            )
        }.mapKeys {
            it.key.onStreetParkingTypeId
        }

        return map.toMutableMap()
    }

    /**
     * Get the current pay type of zone based on the current time of the [timeWindow] of this object.
     * If current time is out of any specific range (can happen for parking zones having time restriction),
     * [NOT_APPLICABLE_PARKING_PAY_TYPE] is returned
     */
    fun getCurrentParkingPayTypeForStreetParkingType(streetParkingType: StreetParkingType): ParkingPayType {
        val requestedStartTime = timeWindow.start

        // Only today's entries are checked, as a half-open range: start inclusive, end exclusive,
        // compared by millisecond of day. Applicable entries are listed before not-applicable
        // ones, so where they overlap firstOrNull returns the paid type. For example, a start of
        // 10:30 matches an 08:00–18:30 entry.
        return getTodayTimelineEntriesForStreetParkingType(streetParkingType).firstOrNull {
            val requestedTimeOfDayInMillis = requestedStartTime.millisOfDay

            requestedTimeOfDayInMillis >= it.startTime.millisOfDay && requestedTimeOfDayInMillis < it.endTime.millisOfDay
        }?.parkingPayType ?: NOT_APPLICABLE_PARKING_PAY_TYPE
    }

    fun getTodayTimelineEntriesForStreetParkingType(streetParkingType: StreetParkingType): List<TimelineEntry> {
        // Today is the calendar date of timeWindow.start, and each entry's date is that of its
        // start in the default time zone.
        return timelineEntriesPerStreetParkingTypeMapLock.withLock {
            timelineEntriesPerStreetParkingTypeMap
                .getValue(streetParkingType)
                .filter { it.date == timeWindow.start.toLocalDate() }
        }
    }

    fun getAllTimelineEntriesForStreetParkingType(streetParkingType: StreetParkingType): List<TimelineEntry> {
        return timelineEntriesPerStreetParkingTypeMapLock.withLock {
            timelineEntriesPerStreetParkingTypeMap.getValue(streetParkingType)
        }
    }

    private fun getTimeLineEntries(
        applicableTime: List<ApplicableTime>,
        notApplicableTime: List<ApplicableTime>,
        streetParkingType: StreetParkingType,
        requestedTime: DateTime

    ): List<TimelineEntry> {
        val timelineEntries = mutableListOf<TimelineEntry>()
        val timeZone = DateTimeZone.getDefault()
        // Applicable ranges take a pay type derived from the street parking type, while
        // not-applicable ranges below use the free type.
        val parkingPayType = OperatingHoursUtils.payTypeFromStreetParkingType(streetParkingType)

        applicableTime.forEach {
            timelineEntries.addAll(
                splitToTimelinesListIfNeeded(
                    it.startTime,
                    it.endTime,
                    parkingPayType,
                    requestedTime,
                    timeZone
                )
            )
        }

        notApplicableTime.forEach {
            timelineEntries.addAll(
                splitToTimelinesListIfNeeded(
                    it.startTime,
                    it.endTime,
                    NOT_APPLICABLE_PARKING_PAY_TYPE,
                    requestedTime,
                    timeZone
                )
            )
        }

        return timelineEntries
    }

    private fun splitToTimelinesListIfNeeded(
        startTime: DateTime,
        endTime: DateTime,
        parkingType: ParkingPayType,
        requestedStartTime: DateTime,
        zone: DateTimeZone
    ): List<TimelineEntry> {
        val returnList = mutableListOf<TimelineEntry>()

        val startTimeZoned = startTime.withZone(zone)
        val endTimeZoned = endTime.withZone(zone)
        // A range that starts and ends on the same day gives a single entry with no check against
        // the seven-day limit.
        if (DateTimeUtils.isSameDay(startTimeZoned, endTimeZoned)) {
            returnList.add(
                createTimelineEntryFromDateTime(
                    startTimeZoned,
                    endTimeZoned,
                    parkingType,
                    zone
                )
            )
        } else {
            var newTime: DateTime
            // The loop visits day offsets 0 through diffDays inclusive. If diffDays returns 2 for
            // Monday 22:00 to Wednesday 06:00, the entries are Monday 22:00–23:59:59, all of
            // Tuesday, and Wednesday 00:00–06:00. Each is added only if its day passes the week
            // check.
            val diffDays = DateTimeUtils.diffDays(endTimeZoned, startTimeZoned)
            for (i in 0..diffDays) {
                newTime = startTimeZoned.plusDays(i)
                if (isFirstDay(newTime, startTimeZoned, requestedStartTime)) {
                    // A day piece ends at 23:59:59, so with the exclusive end check the last
                    // second of the day matches no entry.
                    val endOfDayTime = startTimeZoned.withTime(23, 59, 59, 0)
                    returnList.add(
                        createTimelineEntryFromDateTime(
                            startTimeZoned,
                            endOfDayTime,
                            parkingType,
                            zone
                        )
                    )
                } else if (isMiddleDay(
                        newTime,
                        startTimeZoned,
                        endTimeZoned,
                        requestedStartTime
                    )
                ) {
                    val startOfDayTime = newTime.withTime(0, 0, 0, 0)
                    val endOfDayTime = newTime.withTime(23, 59, 59, 0)
                    returnList.add(
                        createTimelineEntryFromDateTime(
                            startOfDayTime,
                            endOfDayTime,
                            parkingType,
                            zone
                        )
                    )
                } else if (isLastDay(newTime, endTimeZoned, requestedStartTime)) {
                    val startOfDayTime = endTimeZoned.withTime(0, 0, 0, 0)
                    returnList.add(
                        createTimelineEntryFromDateTime(
                            startOfDayTime,
                            endTimeZoned,
                            parkingType,
                            zone
                        )
                    )
                }
            }
        }

        return returnList
    }

    /**
     * Each of the three day tests also requires newTime to lie between requestedStartTime and six
     * days after it, as measured by diffDays.
     */
    private fun isFirstDay(
        newTime: DateTime,
        startTime: DateTime,
        requestedStartTime: DateTime
    ): Boolean {
        return DateTimeUtils.diffDays(newTime, startTime) == 0 &&
                DateTimeUtils.diffDays(newTime, requestedStartTime) >= 0 &&
                DateTimeUtils.diffDays(newTime, requestedStartTime.plusDays(6)) <= 0
    }

    private fun isLastDay(
        newTime: DateTime,
        endTime: DateTime,
        requestedStartTime: DateTime
    ): Boolean {
        return DateTimeUtils.diffDays(newTime, endTime) == 0 &&
                DateTimeUtils.diffDays(newTime, requestedStartTime) >= 0 &&
                DateTimeUtils.diffDays(newTime, requestedStartTime.plusDays(6)) <= 0
    }

    private fun isMiddleDay(
        newTime: DateTime,
        startTime: DateTime,
        endTime: DateTime,
        requestedStartTime: DateTime
    ): Boolean {
        // A middle day must be strictly after the start day and strictly before the end day, so
        // the first and last days are never emitted twice.
        return DateTimeUtils.diffDays(newTime, endTime) < 0 &&
                DateTimeUtils.diffDays(newTime, startTime) > 0 &&
                DateTimeUtils.diffDays(newTime, requestedStartTime) >= 0 &&
                DateTimeUtils.diffDays(newTime, requestedStartTime.plusDays(6)) <= 0
    }

    /**
     * The entry's date comes from startTime alone, and callers split ranges so that start and end
     * fall on one day.
     */
    private fun createTimelineEntryFromDateTime(
        startTime: DateTime,
        endTime: DateTime,
        parkingType: ParkingPayType,
        zone: DateTimeZone
    ): TimelineEntry {
        return TimelineEntry(
            date = startTime.toLocalDate(),
            startTime = startTime.toLocalTime(),
            endTime = endTime.toLocalTime(),
            parkingPayType = parkingType,
            timeZone = zone
        )
    }
}
