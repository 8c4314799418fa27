/*
 * Narrows push payloads to parking-session events and broadcasts them as Message values.
 * handleRemoteMessage parses the map and drops anything unparseable or from another notification
 * flow. It then maps the type onto a Message sent through a PublishSubject, so subscribers only
 * see messages sent after they subscribe, with no replay of earlier ones.
 */
package com.jalvoria.mobile.appyparking.core.parkingsession

import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationFlow
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationType
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionNotificationData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class ParkingSessionMessageHandler {

    // region Classes
    sealed class Message {
        data class Started(val parkingSessionId: String) : Message()
        data class Ended(val parkingSessionId: String) : Message()
        data class Expiring(val parkingSessionId: String) : Message()
        object None : Message()
    }
    // endregion

    // region Properties
    private val _messageSubject = PublishSubject.create<Message>()
    val messageObservable: Observable<Message> = _messageSubject
    // endregion

    // region Methods
    fun handleRemoteMessage(map: Map<String, String>) {
        val data = ParkingSessionNotificationData.fromMap(map) ?: return
        if (data.messageType.flow != ParkingNotificationFlow.PARKING_SESSION) { return }
        // A parking-session flow type other than the three below is still emitted, as None.
        _messageSubject.onNext(
            when (data.messageType) {
                ParkingNotificationType.PARKING_SESSION_STARTED -> Message.Started(data.parkingSessionId)
                ParkingNotificationType.PARKING_SESSION_ENDED -> Message.Ended(data.parkingSessionId)
                ParkingNotificationType.PARKING_SESSION_EXPIRING -> Message.Expiring(data.parkingSessionId)
                else -> Message.None
            }
        )
    }
    // endregion
}
