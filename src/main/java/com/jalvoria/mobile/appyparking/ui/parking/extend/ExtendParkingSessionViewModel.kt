/*
 * Prices and submits an extension of an active parking session. The chosen duration lives in
 * stateSubject and is mirrored into stateLive. observeFetchCost watches that duration and
 * publishes progress, success or error for its cost to costWithProgressLive. extendParkingSession
 * sends the extension, reloads the stored session on success and reports through
 * extendWithProgressLive. The button is disabled while either stream is in progress, and every
 * subscription is handed to disposeOnCleared.
 */
package com.jalvoria.mobile.appyparking.ui.parking.extend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.core.util.combineWith
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchCostRequest
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import org.joda.time.DateTime

import timber.log.Timber

/**
 * argument supplies the active session, the initially selected duration and an optional maximum
 * duration; filterParamsStorage fills the vehicle and fuel fields of cost requests.
 */
class ExtendParkingSessionViewModel(
    private val argument: ExtendParkingSessionFragment.Argument,
    private val analyticsService: AnalyticsService,
    private val filterParamsStorage: FilterParamsStorage,
    private val parkingSessionUseCase: ParkingSessionUseCase,
) : BaseViewModel() {

    /**
     * Fallback for currentState if stateSubject ever holds no value.
     */
    private val defaultState: State
    private val stateSubject: BehaviorSubject<State>
    private val mutableStateLive: MutableLiveData<State>
    val stateLive: LiveData<State>

    /**
     * Caches the last prices so the cost of the session so far is fetched only once and then
     * reused.
     */
    private val costSubject: BehaviorSubject<ExtensionCost>
    private val mutableCostWithProgressLive: MutableLiveData<ResultWithProgress<ExtensionCost>>
    val costWithProgressLive: LiveData<ResultWithProgress<ExtensionCost>>

    private val mutableExtendWithProgressLive: MutableLiveData<ResultWithProgress<State>>
    val extendWithProgressLive: LiveData<ResultWithProgress<State>>

    val isButtonDisabledLive: LiveData<Boolean>

    init {
        val startTime = argument.activeSession.startTime
        val endTime = argument.activeSession.scheduledEndTime
        val totalDuration = argument.activeSession.totalDurationOfSessionOrUntilNow
        val selectedDuration = argument.selectedDuration
        // When the argument gives no maximum, a fixed fallback duration is used instead.
        val maxDuration = argument.maxDuration ?: Duration.create(1L)
        defaultState = State(startTime, endTime, totalDuration, maxDuration, selectedDuration)

        // Starting the subject with defaultState makes observeFetchCost price the initial duration
        // without any user input.
        stateSubject = BehaviorSubject.createDefault(defaultState)
        mutableStateLive = MutableLiveData(defaultState)
        stateLive = mutableStateLive.asImmutable()

        // A previousCost of zero or below means the current session has not been priced yet.
        costSubject = BehaviorSubject.createDefault(ExtensionCost(0.0, 0.0))
        // Starting in Progress keeps the button disabled until the first cost arrives.
        mutableCostWithProgressLive = MutableLiveData(ResultWithProgress.Progress())
        costWithProgressLive = mutableCostWithProgressLive.asImmutable()

        mutableExtendWithProgressLive = MutableLiveData()
        extendWithProgressLive = mutableExtendWithProgressLive.asImmutable()

        isButtonDisabledLive = mutableCostWithProgressLive.combineWith(mutableExtendWithProgressLive) { costWithProgress, extendWithProgress ->
            costWithProgress is ResultWithProgress.Progress || extendWithProgress is ResultWithProgress.Progress
        }

        // Both observers start only after every field is assigned, because their callbacks write
        // to those LiveData fields.
        observeStateChange()
        observeFetchCost()
    }

    val currentState: State
        get() = stateSubject.value ?: defaultState

    fun updateDuration(duration: Duration) {
        // The subject is created with a default, so this early return is not reached in normal
        // use.
        val currentState = stateSubject.value ?: return
        stateSubject.onNext(currentState.copy(duration = duration))
    }

    fun isValidDuration(duration: Duration): Boolean {
        // Reads the LiveData copy, which is set on the main thread after stateSubject changes. For
        // example, a maximum of 120 minutes and 90 minutes already used allow 30, so 45 is
        // rejected.
        val maxExtensionDuration = mutableStateLive.value?.maxExtensionDuration
        return maxExtensionDuration == null || duration <= maxExtensionDuration
    }

    fun extendParkingSession() {
        mutableExtendWithProgressLive.value = ResultWithProgress.Progress()
        // The duration is read once, when the call is made.
        val disposable = parkingSessionUseCase.extendParkingSession(argument.activeSession.parkingSessionId, currentState.duration)
            .flatMap { result ->
                if (result.isSuccess) {
                    // A refetch failure errors the whole chain and reaches the error consumer,
                    // even though the extension itself succeeded.
                    parkingSessionUseCase.fetchAndSaveParkingSession(argument.activeSession.parkingSessionId)
                        .ignoreElement()
                        .toSingleDefault(result)
                } else {
                    Single.just(result)
                }
            }.applyDefaultSchedulers()
            .subscribe({
                // The item is a Kotlin Result: a failed extension arrives here as a value, not as
                // a stream error.
                it
                    .onSuccess {
                        // Analytics are recorded only after a successful extension.
                        analyticsOnExtendSessionClicked()
                        mutableExtendWithProgressLive.value = ResultWithProgress.Success(currentState)
                    }
                    .onFailure {
                        mutableExtendWithProgressLive.value = ResultWithProgress.Error(it)
                    }
            }, { error ->
                mutableExtendWithProgressLive.value = ResultWithProgress.Error(error)
            })
        disposable.disposeOnCleared()
    }

    fun analyticsOnBackClicked() {
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.Back(), AnalyticsScreenNames.parkingExtendSession))
    }

    fun analyticsOnCloseClicked() {
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.Close(), AnalyticsScreenNames.parkingExtendSession))
    }

    private fun analyticsOnExtendSessionClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.ExtendSession(
                    currentState.duration.minutes,
                    argument.activeSession.totalDurationOfSessionOrUntilNow.minutes
                ),
                AnalyticsScreenNames.parkingExtendSession
            )
        )
    }

    private fun observeStateChange() {
        val disposable = stateSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ state ->
                mutableStateLive.value = state
            }, {
                // Errors are only logged; stateLive keeps its last value.
                Timber.e(it, "Observe state change error")
            })
        disposable.disposeOnCleared()
    }

    /**
     * One-shot fetch for the current duration with no debounce. Fetch errors are not converted
     * into items here, so they reach the error consumer.
     */
    fun retryFetchCost() {
        val disposable = Observable.just(currentState.duration)
            .flatMap { duration ->
                val startLoading = Observable.just<ResultWithProgress<ExtensionCost>>(ResultWithProgress.Progress())
                val fetchCost = fetchExtensionCostSingle(duration).toObservable()
                // The Progress item is emitted before the fetch result, so the UI shows loading
                // first.
                Observable.merge(startLoading, fetchCost)
            }.applyDefaultSchedulers()
            .subscribe({
                mutableCostWithProgressLive.value = it
            }, {
                Timber.e(it, "Refetch cost error")
                mutableCostWithProgressLive.value = ResultWithProgress.Error(it)
            })
        disposable.disposeOnCleared()
    }

    private fun observeFetchCost() {
        // An error of one fetch is published without ending this subscription, so later duration
        // changes keep fetching. retryFetchCost runs a separate one-shot fetch.
        val disposable = stateSubject
            .map { state -> state.duration }
            .distinctUntilChanged()
            .debounce(FETCH_COST_DEBOUNCE_IN_MLS, TimeUnit.MILLISECONDS)
            .switchMap { duration ->
                val startLoading = Observable.just<ResultWithProgress<ExtensionCost>>(ResultWithProgress.Progress())
                // distinctUntilChanged and the 300 ms debounce mean a run of slider moves ending
                // on one value triggers a single fetch.
                val fetchCost = fetchExtensionCostSingle(duration)
                    .onErrorReturn {
                        Timber.e(it, "Fetch cost error")
                        ResultWithProgress.Error(it)
                    }
                    .toObservable()
                // switchMap above drops an in-flight fetch when a newer duration arrives, so an
                // older price cannot overwrite a newer one.
                Observable.merge(startLoading, fetchCost)
            }.applyDefaultSchedulers()
            .subscribe({
                mutableCostWithProgressLive.value = it
            }, {
                // Only reached if the stream fails outside the fetch, since fetch errors become
                // Error items above.
                Timber.e(it, "Fetch cost error")
                mutableCostWithProgressLive.value = ResultWithProgress.Error(it)
            })
        disposable.disposeOnCleared()
    }

    private fun fetchExtensionCostSingle(extendDuration: Duration): Single<ResultWithProgress<ExtensionCost>> {
        // costSubject is created with a default value, so it always holds one here.
        val extensionCost = costSubject.value!!
        // The cost of the current session is fetched once and then reused from costSubject
        val previousCost = if (extensionCost.previousCost <= 0) {
            // Prices the session as it stands, using its duration so far.
            fetchCostSingle(buildFindCostRequest(argument.activeSession.totalDurationOfSessionOrUntilNow))
        } else {
            Single.just(Result.success(extensionCost.previousCost))
        }
        // Example: a session that has run 60 minutes plus a 30 minute extension is priced as 90
        // minutes from startTime.
        val newDuration = Duration.create(minutes = extendDuration.minutes + argument.activeSession.totalDurationOfSessionOrUntilNow.minutes)
        val newCost = fetchCostSingle(buildFindCostRequest(newDuration))
        // zip waits for both prices. getOrThrow turns a failed Result into an exception, which
        // fails this Single.
        return Single.zip(previousCost, newCost) { previousCostResult, newCostResult ->
            val previousCostValue = previousCostResult.getOrThrow()
            val newCostValue = newCostResult.getOrThrow()
            val newExtensionCost = extensionCost.copy(previousCost = previousCostValue, newCost = newCostValue)
            // Storing the result here is what lets later fetches reuse previousCost.
            costSubject.onNext(newExtensionCost)
            ResultWithProgress.Success<ExtensionCost>(newExtensionCost)
        }
    }

    private fun fetchCostSingle(request: FetchCostRequest): Single<Result<Double>> {
        // Converts the use case result into a Result holding only totalCost.
        return parkingSessionUseCase.fetchSessionCost(request)
            .map { resultCost ->
                resultCost.fold(
                    onSuccess = { cost -> Result.success(cost.totalCost) },
                    onFailure = { ex -> Result.failure(ex) }
                )
            }
    }

    private fun buildFindCostRequest(duration: Duration): FetchCostRequest {
        val filterParams = filterParamsStorage.get()
        val operatorContext = filterParams.operatorContext

        // The session's vehicle type wins over the operator context. The fuel type falls back to 1
        // when the context has none.
        return FetchCostRequest(
            argument.activeSession.entityId,
            argument.activeSession.vehicleRegistrationMark,
            argument.activeSession.vehicleType ?: operatorContext.vehicleTypeId,
            operatorContext.fuelTypeId ?: 1,
            argument.activeSession.startTime,
            duration
        )
    }

    data class State(
        val startTime: DateTime,
        val endTime: DateTime?,
        val totalDuration: Duration,
        val maxDuration: Duration,
        val duration: Duration
    ) {
        /**
         * Null when the session has no scheduled end. For example, an end of 14:00 with a 30
         * minute duration gives 14:30.
         */
        val extensionEndTime: DateTime?
            get() = endTime?.plusMinutes(duration.minutes.toInt())

        /**
         * Remaining allowance, clamped at zero: a maximum of 120 minutes with 90 used gives 30,
         * and 150 used gives 0.
         */
        val maxExtensionDuration: Duration
            get() = Duration.create(
                minutes = (maxDuration.minutes - totalDuration.minutes).coerceAtLeast(0L)
            )
    }

    data class ExtensionCost(val previousCost: Double, val newCost: Double) {
        /**
         * Price difference, never negative: 4.00 new against 2.50 previous gives 1.50, and a lower
         * new price gives 0.
         */
        val extensionCost: Double
            get() = (newCost - previousCost).coerceAtLeast(0.0)
    }

    companion object {
        /**
         * Delay in milliseconds that a duration must stay unchanged before it is priced.
         */
        private const val FETCH_COST_DEBOUNCE_IN_MLS = 300L
    }
}
