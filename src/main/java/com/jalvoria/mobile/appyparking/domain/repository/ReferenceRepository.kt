/*
 * Declares the reference-data operations: server time, country holidays, regions and venue events.
 * Time can be fetched once, computed on demand, or observed while a tick runs. Holidays and events
 * are queried by LocalDate range and by country or venue.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.reference.CountryHoliday
import com.jalvoria.mobile.appyparking.domain.model.reference.CountryHolidayResponse
import com.jalvoria.mobile.appyparking.domain.model.reference.Region
import com.jalvoria.mobile.appyparking.domain.model.reference.VenueEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import org.joda.time.DateTime
import org.joda.time.LocalDate

interface ReferenceRepository {
    fun getServerTimeObservable(): Observable<DateTime>
    fun fetchServerTime(): Single<DateTime>
    fun getCalculatedServerTime(): DateTime
    /**
     * The returned Disposable is the caller's handle on the running tick.
     */
    fun startServerTimeTick(): Disposable
    fun getAllCountryHolidays(): Single<List<CountryHolidayResponse>>
    fun getHolidays(fromDate: LocalDate, toDate: LocalDate, countryId: String): Observable<List<CountryHoliday>>
    fun getRegions(): Single<List<Region>>
    fun getRegionEvents(venueId: String, fromDate: LocalDate, toDate: LocalDate): Observable<List<VenueEvent>>
}
