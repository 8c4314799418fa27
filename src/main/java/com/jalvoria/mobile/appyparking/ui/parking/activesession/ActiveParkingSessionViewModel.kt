/*
 * Drives the active parking session screen by seeding every LiveData from the fragment argument,
 * then starting streams in init that refresh cost, session, duration, vehicle, payment method and
 * EV charging detail, each writing into its own MutableLiveData. The result of
 * fetchAndSaveParkingSession is discarded here; the session reaches the screen only through the
 * local observation in observeParkingSession. Ending goes through endSession: it flags the end as
 * user-driven, calls the API, then polls until the server reports End and publishes a composite
 * session on endSessionProgressLive. A matching Ended push message can publish the same result,
 * and every subscription is disposed when the view model is cleared.
 */
package com.jalvoria.mobile.appyparking.ui.parking.activesession

import android.content.Context

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.parkingsession.EvChargingSessionStatusProvider
import com.jalvoria.mobile.appyparking.core.parkingsession.LastActiveParkingSessionStorage
import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionMessageHandler
import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionStatusProvider
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.core.util.getOrNull
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.CompositeActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.EvChargingSessionDetail
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionStatus
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.SessionSourceSystem
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.domain.usecase.FetchServerTimeUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.VehicleUseCase
import com.jalvoria.mobile.appyparking.local.mapper.toActiveParkingSession

import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

import org.joda.time.DateTime

import timber.log.Timber
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardType

/**
 * View model for the active parking session screen
 */
class ActiveParkingSessionViewModel(
    private val argument: ActiveParkingSessionFragment.Argument,
    private val fetchServerTimeUseCase: FetchServerTimeUseCase,
    private val analyticsService: AnalyticsService,
    private val parkingSessionUseCase: ParkingSessionUseCase,
    private val vehicleUseCase: VehicleUseCase,
    private val paymentUseCase: PaymentUseCase,
    private val parkingSessionStatusProvider: ParkingSessionStatusProvider,
    private val parkingSessionMessageHandler: ParkingSessionMessageHandler,
    private val evChargingSessionStatusProvider: EvChargingSessionStatusProvider,
    val lastActiveParkingSessionStorage: LastActiveParkingSessionStorage

) : BaseViewModel() {

    /**
     * Starts as Progress so the screen shows loading from construction, before
     * fetchCurrentParkingSessionCost runs.
     */
    private val _loadingLive =
        MutableLiveData<ResultWithProgress<Unit>>(ResultWithProgress.Progress())
    val loadingLive: LiveData<ResultWithProgress<Unit>> = _loadingLive.asImmutable()

    /**
     * Null means no end attempt has been made yet. Progress is set by endSession, Success by the
     * poll or the push path, and Error by a failed end call or a failed poll.
     */
    private val _endSessionProgressLive =
        MutableLiveData<ResultWithProgress<CompositeActiveParkingSession>>(null)
    val endSessionProgressLive: LiveData<ResultWithProgress<CompositeActiveParkingSession>> =
        _endSessionProgressLive.asImmutable()

    /**
     * Starts with the argument's session and is replaced by every emission of the local
     * observation, falling back to the argument again when the stored row is missing.
     */
    private val _activeSessionLive =
        MutableLiveData(argument.activeSession)
    val activeSessionLive: LiveData<ActiveParkingSession> =
        _activeSessionLive.asImmutable()

    /**
     * Built from session fields by toPaymentMethod so something can render at once;
     * fetchPaymentMethod overwrites it with the stored payment method when that load succeeds.
     */
    private val _paymentMethodLive =
        MutableLiveData(argument.activeSession.toPaymentMethod())
    val paymentMethodLive: LiveData<PaymentCardMethod> = _paymentMethodLive.asImmutable()

    /**
     * Built by toVehicle from the registration mark only; fetchVehicle overwrites it with the
     * stored vehicle when found.
     */
    private val _vehicleLive =
        MutableLiveData(argument.activeSession.toVehicle())
    val vehicleLive: LiveData<Vehicle> = _vehicleLive.asImmutable()

    /**
     * Several streams write disjoint fields of this one State through copy(), so each update keeps
     * the others' values.
     */
    private val _stateLive =
        MutableLiveData(State())
    val stateLive: LiveData<State> = _stateLive.asImmutable()

    /**
     * Seeded from the argument's amounts in init and refreshed only by a successful cost fetch;
     * endSession reads currentSpentAmount from here.
     */
    private val _costLive =
        MutableLiveData(SessionCost())
    val costLive: LiveData<SessionCost> = _costLive.asImmutable()

    /**
     * True only for an Active session that either has no maxDuration, or is not flagged by
     * is5MinutesClose and whose maxDuration minutes exceed the elapsed minutes. For example,
     * maxDuration 120 with 120 elapsed minutes gives false, because 120 > 120 fails. It is
     * recomputed on each new session value, not on a timer.
     */
    val isExtensionEnabledLive: LiveData<Boolean> =
        _activeSessionLive.map { activeSession ->
            activeSession.parkingSessionStatus == ParkingSessionStatus.Active &&
                    (argument.maxDuration == null ||
                            (!Duration.is5MinutesClose(
                                argument.maxDuration,
                                activeSession.totalDurationOfSessionOrUntilNow
                            ) &&
                                    argument.maxDuration.minutes > activeSession.totalDurationOfSessionOrUntilNow.minutes)
                            )
        }

    /**
     * Defaults to true until checkNotificationPermission reads the real system setting; this is
     * separate from State.notificationsEnabled.
     */
    private val _isNotificationEnabledLive = MutableLiveData(true)
    val isNotificationEnabledLive: LiveData<Boolean> = _isNotificationEnabledLive.asImmutable()

    fun checkNotificationPermission(context: Context) {
        _isNotificationEnabledLive.value = NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    // Init data from argument
    init {
        // The seeding below runs before any stream is started, so later async results overwrite
        // these argument-based values rather than being overwritten by them.
        val activeSession = argument.activeSession
        _stateLive.value = _stateLive.value?.copy(
            expiryReminderDuration = Duration.create(
                0L, 0L, 0L, activeSession.expiryReminderDurationInSeconds.toLong()
            )
        )
        _costLive.value = SessionCost(
            currentSpentAmount = activeSession.parkingAmount,
            convenienceAmount = activeSession.convenienceAmount
        )
        // The calls below start independent subscriptions; their results arrive in any order, and
        // each writes only its own LiveData or State fields.
        fetchCurrentParkingSessionCost(activeSession.parkingSessionId)
        fetchParkingSession(activeSession.parkingSessionId)
        observeDuration(activeSession.parkingSessionId)
        fetchVehicle(activeSession)
        fetchPaymentMethod(activeSession)
        observeParkingSession()
        observeParkingSessionEndedStatus(activeSession)
        fetchEvChargingSessionDetailIfNeeded(activeSession)
        observeEvSessionStatus(activeSession)

        // Save server time
        fetchServerTimeUseCase.fetchAndSaveServerTime().applyDefaultSchedulers()
            .subscribe({
                // no-op
            }, {
                // A failure here is only logged; the screen does not depend on this call
                // completing.
                Timber.e(it, "Fetch server time error")
            }).disposeOnCleared()
    }

    private fun observeParkingSession() {
        parkingSessionUseCase.observeParkingSessionByIdFromLocal(argument.activeSession.parkingSessionId)
            .applyDefaultSchedulers()
            .subscribe({
                // A null result (no stored session) restores the argument's session instead of
                // clearing the screen.
                _activeSessionLive.value = it.getOrNull()?.toActiveParkingSession()
                    ?: argument.activeSession

                // The expiry reminder is re-derived from each new session, so a reminder changed
                // elsewhere and saved locally shows up here.
                val activeSession = activeSessionLive.value
                if (activeSession != null) {
                    val expiryReminderDurationInSeconds = activeSession.expiryReminderDurationInSeconds.toLong()
                    _stateLive.value = _stateLive.value?.copy(
                        expiryReminderDuration = Duration.create(
                            0L, 0L, 0L, expiryReminderDurationInSeconds
                        )
                    )
                }
            }, {
                Timber.e(it, "Observe parking session error")
            }).disposeOnCleared()
    }

    private fun observeDuration(parkingSessionId: String) {
        parkingSessionUseCase.observeParkingSessionDuration(parkingSessionId)
            .applyDefaultSchedulers()
            .subscribe({
                // Each duration tick replaces the end time, spent and remaining durations, and the
                // ending-soon flag together, so they stay consistent within one State.
                _stateLive.value = _stateLive.value?.copy(
                    requestedEndTime = it.sessionEndTime,
                    spentDuration = it.spentDuration,
                    remainDuration = it.remainDuration,
                    isEndingSoon = it.isEndingSoon()
                )
            }, {
                Timber.e(it, "Observe duration error")
            }).disposeOnCleared()
    }

    private fun fetchCurrentParkingSessionCost(parkingSessionId: String) {
        // Loading is reported for this cost fetch only; other fetches started in init do not touch
        // loadingLive.
        _loadingLive.value = ResultWithProgress.Progress()
        parkingSessionUseCase.fetchCurrentParkingSessionCost(parkingSessionId)
            .applyDefaultSchedulers()
            .subscribe({
                // A result without a value leaves the argument-seeded cost in place.
                it.getOrNull()?.let { parkingSessionCost ->
                    _costLive.value = _costLive.value?.copy(
                        currentSpentAmount = parkingSessionCost.totalAmount,
                        convenienceAmount = parkingSessionCost.convenienceAmount
                    )
                }
                // Success is posted whether or not a cost was returned.
                _loadingLive.value = ResultWithProgress.Success(Unit)
            }, {
                // Errors also end the loading state, so the spinner never stays up; the previous
                // cost remains shown.
                _loadingLive.value = ResultWithProgress.Success(Unit)
                Timber.e(it, "Fetch current parking session cost time error")
            }).disposeOnCleared()
    }

    private fun fetchParkingSession(parkingSessionId: String) {
        // The response is ignored; any saved update is expected to reach the screen through
        // observeParkingSession.
        parkingSessionUseCase.fetchAndSaveParkingSession(parkingSessionId)
            .applyDefaultSchedulers()
            .subscribe({
                // no-op
            }, {
                Timber.e(it, "Fetch parking session error")
            }).disposeOnCleared()
    }

    fun endSession() {
        // Progress is published first, so the screen can block a second tap while the request
        // runs.
        _endSessionProgressLive.value = ResultWithProgress.Progress()
        // Use the latest known cost as the parking amount, falling back to the session's own amount.
        val session = _activeSessionLive.value!!
        // This copy, not the argument, is passed on to the poll and to
        // fetchCompositeActiveParkingSession. For example, seed 3.0 and fetched cost 4.5 give
        // parkingAmount 4.5; if costLive held no value, the session's own amount is kept.
        val activeParkingSession = session.copy(
            parkingAmount = _costLive.value?.currentSpentAmount
                ?: session.parkingAmount
        )

        // Set before the request, so session-end handling elsewhere that reads this flag sees the
        // end as user-initiated. Each failure path below resets it, and onCleared resets it too.
        parkingSessionStatusProvider.setSessionEndByUser(byUser = true)
        parkingSessionUseCase.endParkingSession(activeParkingSession.parkingSessionId)
            .applyDefaultSchedulers()
            .subscribe({
                // The end call can succeed as a stream yet carry a failure inside its result; both
                // kinds of failure publish Error.
                val error = it.exceptionOrNull()
                if (error == null) {
                    // The end request being accepted does not mean the server has ended the
                    // session, so the status is polled before success is reported.
                    pollStatusAndMoveToNextScreenIfSessionEnded(activeParkingSession)
                } else {
                    _endSessionProgressLive.value = ResultWithProgress.Error(error)
                    parkingSessionStatusProvider.setSessionEndByUser(byUser = false)
                }
            }, {
                parkingSessionStatusProvider.setSessionEndByUser(byUser = false)
                _endSessionProgressLive.value = ResultWithProgress.Error(it)
                Timber.e(it, "End parking session error")
            }).disposeOnCleared()
    }

    fun analyticsOnCloseClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Close(),
                AnalyticsScreenNames.parkingActiveSession
            )
        )
    }

    fun analyticsOnEndSessionClicked() {
        // The session is captured now; the analytics event is sent only after the server time
        // fetch succeeds and is dropped if that fetch fails.
        val activeParkingSession = _activeSessionLive.value!!
        fetchServerTimeUseCase.fetchAndSaveServerTime()
            .applyDefaultSchedulers()
            .subscribe(
                {
                    // State is read when the fetch completes, so spentDuration reflects the latest
                    // tick at that moment, not at the click.
                    val state = _stateLive.value!!
                    analyticsService.addAction(
                        AnalyticsEvent.CTA(
                            AnalyticsButtonNames.EndSession(
                                state.spentDuration.minutes,
                                activeParkingSession.totalDurationOfSessionOrUntilNow.minutes
                            ),
                            AnalyticsScreenNames.parkingActiveSession
                        )
                    )
                },
                { Timber.e(it, "Error with fetchAndSaveServerTime()") }
            )
            .disposeOnCleared()
    }

    private fun fetchVehicle(activeParkingSession: ActiveParkingSession) {
        // Looks up the vehicle in local storage by registration mark; on error the toVehicle value
        // stays.
        vehicleUseCase.fetchVehicleWithIdFromLocal(activeParkingSession.vehicleRegistrationMark)
            .applyDefaultSchedulers()
            .subscribe({
                _vehicleLive.value = it
            }, {
                Timber.e(it, "Fetch vehicle error")
            }).disposeOnCleared()
    }

    private fun fetchPaymentMethod(activeParkingSession: ActiveParkingSession) {
        // Looks up the stored payment method by id; on error the toPaymentMethod value stays.
        paymentUseCase.fetchPaymentMethodFromLocal(activeParkingSession.paymentMethodId)
            .applyDefaultSchedulers()
            .subscribe({
                _paymentMethodLive.value = it
            }, {
                Timber.e(it, "Fetch payment method error")
            }).disposeOnCleared()
    }

    private fun pollStatusAndMoveToNextScreenIfSessionEnded(
        activeParkingSession: ActiveParkingSession
    ) {
        // Each attempt waits API_REPEAT_DELAY_MS (2000 ms) and then fetches the session. Because
        // repeat() resubscribes to the whole chain including delay, a status that is not End leads
        // to another 2 s wait. take(1) stops at the first End, so about three attempts span about
        // 6 s. An error from any fetch terminates the chain without retrying, and without an End
        // the polling continues until the view model is cleared.
        val observable = Observable.just(activeParkingSession)
            .delay(API_REPEAT_DELAY_MS, TimeUnit.MILLISECONDS)
            .switchMap {
                parkingSessionUseCase.fetchParkingSession(activeParkingSession.parkingSessionId)
                    .toObservable()
            }
            .filter { it.getOrNull()?.parkingSessionStatus == ParkingSessionStatus.End }
            .repeat()
            .take(1)
            .switchMap { parkingSessionUseCase.fetchCompositeActiveParkingSession(activeParkingSession).toObservable() }

        observable
            .applyDefaultSchedulers()
            .subscribe({
                // The composite session fetched after End is what the screen uses to move on.
                _endSessionProgressLive.value = ResultWithProgress.Success(it)
            }, {
                // A poll or composite fetch error ends the attempt with Error; setSessionEndByUser
                // is not reset here.
                _endSessionProgressLive.value = ResultWithProgress.Error(it)
                Timber.e(it, "Wait for parking session ended status error")
            }).disposeOnCleared()
    }

    private fun observeParkingSessionEndedStatus(activeParkingSession: ActiveParkingSession) {
        // Only Ended messages for this session id pass the filter; switchMap drops an in-flight
        // composite fetch if another matching message arrives.
        val observable = parkingSessionMessageHandler
            .messageObservable
            .filter {
                it is ParkingSessionMessageHandler.Message.Ended &&
                        it.parkingSessionId == activeParkingSession.parkingSessionId
            }
            .switchMap {
                // This path uses the session captured at init, not the cost-adjusted copy built in
                // endSession.
                parkingSessionUseCase.fetchCompositeActiveParkingSession(activeParkingSession).toObservable()
            }

        observable
            .applyDefaultSchedulers()
            .subscribe({
                // It writes the same LiveData as the poll, so the screen gets Success from
                // whichever path emits first, and can receive it twice.
                _endSessionProgressLive.value = ResultWithProgress.Success(it)
            }, {
                // Unlike the poll path, an error here is only logged and does not publish Error.
                Timber.e(it, "Observe parking session ended status error")
            }).disposeOnCleared()
    }

    private fun fetchEvChargingSessionDetailIfNeeded(activeParkingSession: ActiveParkingSession) {
        // For non-EV sessions the detail is cleared and no request is made.
        if (activeParkingSession.sourceSystem != SessionSourceSystem.EV_CHARGING) {
            _stateLive.value = _stateLive.value?.copy(
                evChargingSessionDetail = null
            )

            return
        }
        // EV details are looked up by the session's externalReferenceId; a result without a value
        // sets the detail to null.
        parkingSessionUseCase.fetchEvChargingSessionDetailsById(activeParkingSession.externalReferenceId)
            .applyDefaultSchedulers()
            .subscribe({
                _stateLive.value = _stateLive.value?.copy(
                    evChargingSessionDetail = it.getOrNull()
                )
            }, {
                Timber.e(it, "Fetch Ev charging session detail error")
            }).disposeOnCleared()
    }

    private fun observeEvSessionStatus(activeParkingSession: ActiveParkingSession) {
        // Only EV charging sessions observe charging status.
        if (activeParkingSession.sourceSystem != SessionSourceSystem.EV_CHARGING) {
            return
        }

        // clear() is called on the provider before subscribing to statusObservable.
        evChargingSessionStatusProvider.clear()
        evChargingSessionStatusProvider.statusObservable
            .filter { status ->
                status is EvChargingSessionStatusProvider.Status.Ended &&
                        status.chargingSessionId == activeParkingSession.externalReferenceId
            }
            .applyDefaultSchedulers()
            .subscribe({
                // An Ended status for this charging id re-fetches the detail, so the screen shows
                // the final charging data.
                fetchEvChargingSessionDetailIfNeeded(activeParkingSession)
            }, {
                Timber.e(it, "Observe Ev charging session status error")
            }).disposeOnCleared()
    }

    override fun onCleared() {
        // Resets the flag before disposal, so a pending end that never finished is not left marked
        // as user-initiated.
        parkingSessionStatusProvider.setSessionEndByUser(byUser = false)
        super.onCleared()
    }

    fun updateNotificationsEnabled(enabled: Boolean) {
        // Only changes the State flag; it does not read or change the system notification setting
        // behind isNotificationEnabledLive.
        _stateLive.value = _stateLive.value?.copy(
            notificationsEnabled = enabled
        )
    }

    /**
     * Defaults give zero durations, no end time and no EV detail until the streams fill them in.
     */
    data class State(
        val requestedEndTime: DateTime? = null,
        val spentDuration: Duration = Duration.create(),
        val remainDuration: Duration = Duration.create(),
        val isEndingSoon: Boolean = false,
        val expiryReminderDuration: Duration? = null,
        val notificationsEnabled: Boolean = true,
        val evChargingSessionDetail: EvChargingSessionDetail? = null
    )

    /**
     * Both amounts default to 0.0 and are replaced in init by the argument's values.
     */
    data class SessionCost(
        val currentSpentAmount: Double = 0.0,
        val convenienceAmount: Double = 0.0
    )

    companion object {
        private const val API_REPEAT_DELAY_MS = 2000L
    }
}

/**
 * Built from the session's id and last four digits; the card type falls back to Visa when the
 * session has no digital card type, and the DateTime is taken at construction.
 */
private fun ActiveParkingSession.toPaymentMethod() = PaymentCardMethod(
    paymentMethodId,
    paymentMethodLastFourDigits,
    paymentMethodLastFourDigits,
    null,
    0,
    0,
    digitalPaymentCardType?.raw ?: PaymentCardType.Visa,
    0,
    false,
    false,
    DateTime.now(),
    digitalPaymentCardType?.digitalType,
)

/**
 * Only the registration mark comes from the session; the other arguments are fixed values, and
 * both DateTime fields are taken at construction.
 */
private fun ActiveParkingSession.toVehicle() = Vehicle(
    vehicleRegistrationMark,
    "",
    null,
    DateTime.now(),
    1,
    0,
    false,
    DateTime.now(),
    false,
)
