/*
 * Holds the paged parking-session history for the list screen and reports session taps to
 * analytics. fetchData starts the fetch, and stateLiveData receives the result on the main thread.
 * The one live subscription is kept in fetchDisposable, which each new fetch and onCleared
 * dispose.
 */
package com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingData

import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.CompositeParkingSession

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

class ParkingHistoryListViewModel(
    private val parkingSessionUseCase: ParkingSessionUseCase,
    private val analyticsService: AnalyticsService,
) : BaseViewModel() {

    /**
     * Written only by the main-thread subscriber in fetchData; observers read it through the
     * read-only stateLiveData.
     */
    private val _stateLiveData = MutableLiveData<PagingData<CompositeParkingSession>>()
    val stateLiveData: LiveData<PagingData<CompositeParkingSession>> =
        _stateLiveData.asImmutable()

    private var fetchDisposable: Disposable? = null

    fun fetchData() {
        // The result is delivered no earlier than MINIMUM_API_TIME_MILLIS after the request starts
        fetchDisposable?.dispose()
        // Disposing first means repeated calls keep a single subscription. zip pairs the use
        // case's emission with the timer's single tick, so a response after 100 ms waits until 500
        // ms, while one after 800 ms is delivered at once.
        fetchDisposable = Observable.zip(
            parkingSessionUseCase.fetchParkingSessions(),
            Observable.timer(MINIMUM_API_TIME_MILLIS, TimeUnit.MILLISECONDS),
        ) { data, _ -> data }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // LiveData.setValue must run on the main thread, which the observeOn above
                // ensures.
                _stateLiveData.value = it
            }
    }

    override fun onCleared() {
        // Stops an in-flight fetch from writing to the LiveData after the view model is gone.
        fetchDisposable?.dispose()
        super.onCleared()
    }

    fun analyticsSelectSession() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.SelectSession, AnalyticsScreenNames.pakingHistoryList)
        )
    }

    companion object {
        private const val MINIMUM_API_TIME_MILLIS = 500L
    }
}
