/*
 * Passes holiday and venue event lookups straight through to the reference repository and returns
 * its Observables unchanged, adding no scheduling or error handling.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.model.reference.CountryHoliday
import com.jalvoria.mobile.appyparking.domain.model.reference.VenueEvent
import com.jalvoria.mobile.appyparking.domain.repository.ReferenceRepository
import io.reactivex.rxjava3.core.Observable
import org.joda.time.LocalDate

class GetBankHolidayUseCase(
    private val referenceRepository: ReferenceRepository
) {
    fun getHolidays(
        fromDate: LocalDate,
        toDate: LocalDate,
        countryId: String
    ): Observable<List<CountryHoliday>> {
        return referenceRepository.getHolidays(fromDate, toDate, countryId)
    }

    /**
     * The argument order differs from getHolidays: the venue id comes first here, then the date
     * range.
     */
    fun getRegionEvent(
        venueId: String,
        fromDate: LocalDate,
        toDate: LocalDate
    ): Observable<List<VenueEvent>> {
        return referenceRepository.getRegionEvents(venueId, fromDate, toDate)
    }
}
