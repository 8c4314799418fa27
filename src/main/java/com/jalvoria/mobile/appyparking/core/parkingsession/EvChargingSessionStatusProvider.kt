/*
 * Turns charging-session push payloads into one current Status held by a process-wide singleton.
 * Payloads pass through handleRemoteMessage or updateStatus and are mapped by dataToStatus. The
 * result goes into a BehaviorSubject, so each new subscriber to statusObservable first receives
 * the latest status, starting at None, and clear resets that shared state to None.
 */
package com.jalvoria.mobile.appyparking.core.parkingsession

import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ChargingSessionNotificationData
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationType
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class EvChargingSessionStatusProvider private constructor() {

    // region Classes
    sealed class Status {
        data class Started(val chargingSessionId: String) : Status()
        data class Ended(val chargingSessionId: String) : Status()
        object Failed : Status()
        object None : Status()
    }
    // endregion

    // region Properties
    private val _statusBehavior = BehaviorSubject.createDefault<Status>(Status.None)
    val statusObservable: Observable<Status> = _statusBehavior
    // endregion

    // region Methods
    fun handleRemoteMessage(map: Map<String, String>): Boolean {
        // Payloads that fromMap cannot parse leave the current status untouched.
        val data = ChargingSessionNotificationData.fromMap(map) ?: return false
        updateStatus(data)
        // True only when the payload mapped to a real status; a parsed payload of any other type
        // still overwrites the current status with None and returns false.
        return _statusBehavior.value != Status.None
    }

    fun updateStatus(data: ChargingSessionNotificationData) {
        _statusBehavior.onNext(dataToStatus(data))
    }

    fun clear() {
        _statusBehavior.onNext(Status.None)
    }

    private fun dataToStatus(data: ChargingSessionNotificationData): Status =
        when (data.messageType) {
            ParkingNotificationType.EV_CHARGING_SESSION_CHARGE_STARTED -> Status.Started(data.chargingSessionId)
            ParkingNotificationType.EV_CHARGING_SESSION_CHARGE_ENDED -> Status.Ended(data.chargingSessionId)
            ParkingNotificationType.EV_CHARGING_SESSION_CHARGE_FAILED -> Status.Failed
            else -> Status.None
        }
    // endregion

    // region Companion
    companion object { val instance = EvChargingSessionStatusProvider() }
    // endregion
}
