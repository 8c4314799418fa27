/*
 * Holds the duration step's state as one LiveData value: the chosen duration plus an optional
 * maximum. The fragment seeds it with `initState` and feeds picker values through
 * `isValidDuration` and then `updateDuration`. It also sends analytics events for this screen and
 * exposes the global configuration stream from the repository.
 */
package com.jalvoria.mobile.appyparking.ui.parking.duration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import io.reactivex.rxjava3.core.Observable

class ParkingDurationViewModel(
    private val analyticsService: AnalyticsService,
    private val configurationRepository: ConfigurationRepository
) : BaseViewModel() {

    /**
     * A null `maxDuration` means no upper limit; the duration starts at zero minutes until
     * `initState` runs.
     */
    data class State(val duration: Duration = Duration.create(minutes = 0), val maxDuration: Duration? = null)

    private val _stateLive = MutableLiveData(State())
    val durationLive: LiveData<State> = _stateLive.asImmutable()

    fun initState(duration: Duration, maxDuration: Duration?) {
        _stateLive.value = State(duration, maxDuration)
    }

    fun updateDuration(duration: Duration) {
        // `copy` keeps the stored maximum, so later updates can never change the limit set by
        // `initState`.
        _stateLive.value = _stateLive.value?.copy(duration = duration)
    }

    fun isValidDuration(duration: Duration): Boolean {
        // With no maximum every duration is valid; otherwise the bound is inclusive, so with a
        // 90-minute cap, 90 passes and 91 fails.
        val max = _stateLive.value?.maxDuration ?: return true
        return duration <= max
    }
    /* Analytics */
    fun analyticsOnNextClicked(){
        // Reports the current local duration in minutes, which may be null if the state holds no
        // value.
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.ParkSessionNext(_stateLive.value?.duration?.minutes),AnalyticsScreenNames.parkingSessionDuration))
    }

    fun analyticsOnCloseClicked(){
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.Close(),AnalyticsScreenNames.parkingSessionDuration))
    }

    fun analyticsOnNotAllowedToParkClicked(){
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.NotAllowedToPark,AnalyticsScreenNames.parkingSessionDuration))
    }


    fun globalConfigsObservable(): Observable<GlobalConfiguration> {
        // Requests the global configuration with `force = false`.
        return configurationRepository.globalConfig(force = false)
    }
}
