/*
 * Drives the screen shown while an EV charging session is being started. On creation it asks the
 * use case to begin charging with the fragment argument's data, then subscribes to two separate
 * streams: charging statuses from the status provider and parking session messages from the
 * message handler. Each stream records its own session id, and once both ids are present the state
 * turns to started and an active session is built from the argument, saved locally after a
 * one-second pause, and published for navigation. A failed start request, a start error or a
 * Failed status switches the state to failed instead.
 */
package com.jalvoria.mobile.appyparking.ui.parking.charger

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.DEFAULT_LOCATION
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.parkingsession.EvChargingSessionStatusProvider
import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionMessageHandler
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionDuration
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionStatus
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.SessionSourceSystem
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime
import timber.log.Timber
import java.util.concurrent.TimeUnit

class ChargerConnectionViewModel(
    private val argument: ChargerConnectionFragment.Argument,
    private val parkingSessionUseCase: ParkingSessionUseCase,
    private val evChargingSessionStatusProvider: EvChargingSessionStatusProvider,
    private val parkingSessionMessageHandler: ParkingSessionMessageHandler
) : BaseViewModel() {

    /**
     * Starts as Loading, so the screen shows progress before the start request or any status has
     * produced a result.
     */
    private val _loadingLive = MutableLiveData<State>(State.Loading)
    val loadingLive: LiveData<State> = _loadingLive.asImmutable()

    /**
     * Stays null until both sessions have started, then carries the locally built session as the
     * signal to open the active screen.
     */
    private val _moveToActiveScreenLive = MutableLiveData<ActiveParkingSession?>(null)
    val moveToActiveScreenLive: LiveData<ActiveParkingSession?> = _moveToActiveScreenLive.asImmutable()

    init {
        beginChargingSession()
        // Called after the start request is issued; it clears the status provider before attaching
        // both observers.
        observeSessionStatus()
    }

    /**
     * Also callable from the UI to retry. Both ids are reset, so a retry needs fresh Started
     * events from both streams before moving on.
     */
    fun beginChargingSession() {
        _loadingLive.value = State.Loading
        startedParkingSessionId = null
        startedChargingSessionId = null
        parkingSessionUseCase.beginEvChargingSession(
            argument.entityId,
            argument.vehicle,
            argument.paymentCardMethod,
            argument.duration,
            argument.connector
        ).applyDefaultSchedulers()
            .subscribe({ result ->
                if (result.isFailure) {
                    // A successful result changes nothing here; the started state comes only from
                    // the two observed streams.
                    _loadingLive.value = State.SessionFailedToStart
                }
            }, { error ->
                _loadingLive.value = State.SessionFailedToStart
                Timber.e(error, "Begin charging session error")
            })
            .disposeOnCleared()
    }

    /**
     * Set from the parking session message stream, while the charging id below is set from the
     * charging status stream.
     */
    private var startedParkingSessionId: String? = null
    private var startedChargingSessionId: String? = null

    private fun observeSessionStatus() {
        evChargingSessionStatusProvider.clear()
        evChargingSessionStatusProvider.statusObservable
            .applyDefaultSchedulers()
            .subscribe({ status ->
                when (status) {
                    // A Failed status does not reset any stored id. Statuses other than Failed and
                    // Started are ignored.
                    EvChargingSessionStatusProvider.Status.Failed ->
                        _loadingLive.value = State.SessionFailedToStart
                    is EvChargingSessionStatusProvider.Status.Started -> {
                        // If the charging Started arrives first, the gate returns at the missing
                        // parking id, and the later parking Started message completes the pair.
                        startedChargingSessionId = status.chargingSessionId
                        scheduleMoveToActiveScreenIfAllSet()
                    }
                    else -> Unit
                }
            }, { error ->
                Timber.e(error, "Observe charging session status error")
            })
            .disposeOnCleared()
        // Only Started messages are used; every other message type is ignored.
        parkingSessionMessageHandler.messageObservable
            .applyDefaultSchedulers()
            .subscribe({ message ->
                when (message) {
                    is ParkingSessionMessageHandler.Message.Started -> {
                        startedParkingSessionId = message.parkingSessionId
                        scheduleMoveToActiveScreenIfAllSet()
                    }
                    else -> Unit
                }
            }, { error ->
                Timber.e(error, "Observe parking session status error")
            })
            .disposeOnCleared()
    }

    /**
     * Gate shared by both streams, so arrival order does not matter. Each Started event that comes
     * in while both ids are set builds and schedules another session.
     */
    private fun scheduleMoveToActiveScreenIfAllSet() {
        val psId = startedParkingSessionId ?: return
        val chId = startedChargingSessionId ?: return
        _loadingLive.value = State.SessionStarted

        // Built locally from the fragment argument once both the parking and charging sessions have started.
        val newActiveSession = ActiveParkingSession(
            psId,
            SessionSourceSystem.EV_CHARGING,
            ParkingSessionStatus.Active,
            "",
            chId,
            argument.entityId,
            argument.startTime,
            argument.endTime,
            argument.endTime,
            DateTime.now(),
            argument.duration,
            argument.vehicle.vehicleRegistrationMark,
            argument.vehicle.vehicleType,
            0.0,
            0.0,
            0.0,
            0.0,
            argument.paymentCardMethod.physicalLastFourDigits
                ?: argument.paymentCardMethod.lastFourDigits,
            argument.paymentCardMethod.cardOrDigitalCard,
            argument.paymentCardMethod.id,
            argument.locationNumber ?: "",
            argument.address?.city ?: "",
            argument.address?.postcode,
            argument.address?.street ?: "",
            DEFAULT_LOCATION.latitude(),
            DEFAULT_LOCATION.longitude(),
            (argument.selectedExpiryReminderDuration
                ?: ParkingSessionDuration.DEFAULT_EXPIRY_DURATION_IN_MINUTES).seconds.toInt(),
            argument.paymentCardMethod.digitalWalletType,
            argument.paymentCardMethod.physicalLastFourDigits,
            argument.authorityId,
            argument.sessionReferenceMode
        )
        // Waits DELAY_AFTER_SUCCESSFUL (1000 ms) while the SessionStarted state is shown, then
        // saves the session. It is published only after the save completes.
        Single.timer(DELAY_AFTER_SUCCESSFUL, TimeUnit.MILLISECONDS)
            .flatMapCompletable {
                // Save on local side only.
                parkingSessionUseCase.saveActiveSessionToLocal(newActiveSession)
            }
            .applyDefaultSchedulers()
            .subscribe {
                // Emitting the session is what triggers navigation to the active screen.
                _moveToActiveScreenLive.value = newActiveSession
            }.disposeOnCleared()
    }

    companion object {
        /**
         * Delay in milliseconds, matching the TimeUnit.MILLISECONDS used by the timer.
         */
        private const val DELAY_AFTER_SUCCESSFUL = 1000L // 1sec
    }

    /**
     * Loading is set at creation and on each retry, and SessionStarted once both ids are known.
     * SessionFailedToStart follows a failed result, an error, or a Failed status.
     */
    sealed class State {
        object Loading : State()
        object SessionStarted : State()
        object SessionFailedToStart : State()
    }
}
