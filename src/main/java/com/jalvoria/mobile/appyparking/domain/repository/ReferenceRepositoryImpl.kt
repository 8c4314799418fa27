/*
 * Serves reference data and a server-aligned clock. Holidays and venue events come from the local
 * DAOs as observables mapped to domain models, while country holidays and regions come from the
 * API with the response wrapper stripped. fetchServerTime stores the server time together with the
 * local time it arrived, and the clock reads add the local time elapsed since then.
 * getServerTimeObservable re-emits every second only while the Disposable from startServerTimeTick
 * is live, so start the tick first and dispose it when done.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.reference.CountryHoliday
import com.jalvoria.mobile.appyparking.domain.model.reference.CountryHolidayResponse
import com.jalvoria.mobile.appyparking.domain.model.reference.Region
import com.jalvoria.mobile.appyparking.domain.model.reference.ServerTimeResponse
import com.jalvoria.mobile.appyparking.domain.model.reference.VenueEvent
import com.jalvoria.mobile.appyparking.local.dao.CountryHolidayDao
import com.jalvoria.mobile.appyparking.local.dao.RegionEventDao
import com.jalvoria.mobile.appyparking.network.ReferenceApi
import com.jalvoria.mobile.appyparking.network.ServerResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import org.joda.time.DateTime
import org.joda.time.LocalDate
import java.util.concurrent.TimeUnit

class ReferenceRepositoryImpl(
    private val api: ReferenceApi,
    private val countryHolidayDao: CountryHolidayDao,
    private val regionEventDao: RegionEventDao
) : ReferenceRepository {

    /**
     * Holds the latest server time paired with the local time it was fetched, so reads never wait
     * for a fetch.
     */
    private val serverTimeSubject = BehaviorSubject.createDefault(CompositeServerTime())
    /**
     * Its count is ignored; it only makes getServerTimeObservable recompute. The seed lets
     * combineLatest emit before the first tick.
     */
    private val timeTickSubject = BehaviorSubject.createDefault(DEFAULT_TICK_VALUE)

    override fun fetchServerTime(): Single<DateTime> {
        val utcLocalDateTime = DateTime.now()
        val dummyDateResponse = ServerTimeResponse(utcLocalDateTime)
        // A failed request yields the local time captured above, which is stored and returned, so
        // the clock falls back to device time instead of erroring.
        return api.fetchServerTime()
            .onErrorReturnItem(ServerResponse(false, dummyDateResponse))
            .doOnSuccess {
                serverTimeSubject.onNext(CompositeServerTime(it.result.utcNow, DateTime.now()))
            }
            .map { it.result.utcNow }
    }

    override fun startServerTimeTick(): Disposable {
        // The empty handler drops errors; the caller owns the Disposable and must dispose it to
        // stop ticking.
        return Observable.interval(SERVER_TIME_TICK_TIME_MLS, TimeUnit.MILLISECONDS).subscribe({
            timeTickSubject.onNext(it)
        }, {})
    }

    override fun getCalculatedServerTime(): DateTime {
        return serverTimeSubject.value?.let {
            // Adds the local time elapsed since the fetch, clamped at zero if the device clock
            // moved back: server 12:00:00 fetched at local 10:00:00 and read at 10:00:05 gives
            // 12:00:05.
            val timeDiff = (DateTime.now().millis - it.fetchedAtLocalTime.millis).coerceAtLeast(0)
            it.serverTime.plusMillis(timeDiff.toInt())
        } ?: DateTime.now()
    }

    override fun getServerTimeObservable(): Observable<DateTime> {
        return Observable.combineLatest(
            serverTimeSubject,
            timeTickSubject,
            { serverTime, _ ->
                val timeDiff = (DateTime.now().millis - serverTime.fetchedAtLocalTime.millis).coerceAtLeast(0)
                serverTime.serverTime.plusMillis(timeDiff.toInt())
            })
    }

    override fun getAllCountryHolidays(): Single<List<CountryHolidayResponse>> {
        return api.getAllCountryHolidays().map { it.result }
    }

    override fun getRegions(): Single<List<Region>> {
        return api.getRegions().map { it.result }
    }

    override fun getHolidays(fromDate: LocalDate,
                             toDate: LocalDate,
                             countryId: String): Observable<List<CountryHoliday>> {
        return countryHolidayDao.getHolidayObservable(countryId, fromDate, toDate).map { list ->
            list.map {
                CountryHoliday(it.name, it.date)
            }
        }
    }

    override fun getRegionEvents(venueId: String,
                                 fromDate: LocalDate,
                                 toDate: LocalDate): Observable<List<VenueEvent>> {
        // A blank venue gives one empty list without querying the DAO.
        if (venueId.isBlank()) {
            return Observable.just(listOf())
        }
        return regionEventDao.getRegionEventObservable(venueId, fromDate, toDate).map { list ->
            list.map {
                VenueEvent(it.name, it.date, it.start, it.end)
            }
        }
    }

    companion object {
        private const val DEFAULT_TICK_VALUE = 0L
        private const val SERVER_TIME_TICK_TIME_MLS = 1000L
    }

}
