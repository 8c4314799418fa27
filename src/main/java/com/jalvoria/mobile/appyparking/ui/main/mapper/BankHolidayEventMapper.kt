/*
 * Builds a per-date map of holiday and venue-event markers that fall inside a TimeWindow, from its
 * start through the forecast date. Holidays are written first and events second into one
 * LinkedHashMap. A date that has both ends up as EventDay, while keeping the position of its first
 * insertion. Dates outside the window are left out, so empty inputs give an empty map.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper

import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.domain.model.reference.CountryHoliday
import com.jalvoria.mobile.appyparking.domain.model.reference.VenueEvent
import com.jalvoria.mobile.appyparking.domain.model.reference.endDateTime
import com.jalvoria.mobile.appyparking.domain.model.reference.startDateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import timber.log.Timber

class BankHolidayEventMapper {

    fun map(timeWindow: TimeWindow, holidays: List<CountryHoliday>, venueEvents: List<VenueEvent>): Map<LocalDate, BankHolidayUiModel> {
        val result = LinkedHashMap<LocalDate, BankHolidayUiModel>()
        mapHolidayToModels(result, timeWindow, holidays)
        mapEventToModels(result, timeWindow, venueEvents)
        Timber.d("Bank holiday holidays: $holidays")
        Timber.d("Bank holiday venueEvents: $venueEvents")
        Timber.d("Bank holiday events: $result")
        return result
    }

    private fun mapEventToModels(result: MutableMap<LocalDate, BankHolidayUiModel>, timeWindow: TimeWindow, venueEvents: List<VenueEvent>) {
        val start = timeWindow.start
        // End is 23:59:59 on the forecast date, so an event starting at 18:00 that day still
        // counts.
        val end = timeWindow.forecastDate.toLocalDate().toDateTime(LocalTime(23, 59, 59))

        for (event in venueEvents) {
            // Start and end are checked on their own. A start in range marks event.date, and an
            // end in range marks the end's own date. An event running past midnight can therefore
            // mark two days, and one whose start is before the window still marks its end day.
            if (start <= event.startDateTime() && event.startDateTime() <= end) {
                result[event.date] = BankHolidayUiModel.EventDay
            }
            if (start <= event.endDateTime() && event.endDateTime() <= end) {
                result[event.endDateTime().toLocalDate()] = BankHolidayUiModel.EventDay
            }
        }
    }

    private fun mapHolidayToModels(result: MutableMap<LocalDate, BankHolidayUiModel>, timeWindow: TimeWindow, holidays: List<CountryHoliday>) {
        // Holidays are compared by date only, with both bounds inclusive, so a holiday on the
        // forecast date counts.
        val start = timeWindow.start.toLocalDate()
        val end = timeWindow.forecastDate.toLocalDate()

        for (holiday in holidays) {
            if (start <= holiday.date && holiday.date <= end) {
                result[holiday.date] = BankHolidayUiModel.Holiday
            }
        }
    }
}
