/*
 * Turns parking session events into one stream of statuses for a lifecycle owner. Lookup requests
 * come from three places: a notification queued through queue(), the stored last active id on the
 * first resume, and started or ended messages from the message handler while the app is in the
 * foreground. Each request goes into a subject and is switch-mapped to a fetch from the use case.
 * The fetched session is classified as None, Active, Expiring or Ended, and the result is
 * published both as an Rx observable and as LiveData. All subscriptions sit in one composite that
 * is cleared when the owner is destroyed.
 */
package com.jalvoria.mobile.appyparking.core.parkingsession

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalvoria.mobile.appyparking.App
import com.jalvoria.mobile.appyparking.analytics.RateParkingSessionType
import com.jalvoria.mobile.appyparking.core.util.OneTimeEvent
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.CompositeActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationType
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionNotificationData
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionStatus
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.local.mapper.toActiveParkingSession

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import timber.log.Timber

class ParkingSessionStatusProvider(
    private val lastActiveParkingSessionStorage: LastActiveParkingSessionStorage,
    private val parkingSessionUseCase: ParkingSessionUseCase,
    private val authenticationUseCase: AuthenticationUseCase,
    private val parkingSessionMessageHandler: ParkingSessionMessageHandler
) : DefaultLifecycleObserver {

    /**
     * Holds at most one pending notification. A later queue() call overwrites an earlier one, and
     * triggerFetchData consumes the value and nulls it.
     */
    private var sessionNotificationDataQueue: ParkingSessionNotificationData? = null
    /**
     * While true, the next Ended message does not queue a notification. It is reset after any
     * Ended message and on pause.
     */
    private var isSessionEndingByUser = false

    private val compositeDisposable = CompositeDisposable()

    /**
     * Carries lookup requests. Because observeFetchSessionData uses switchMap, a newer request
     * drops a lookup that is still in flight.
     */
    private val _fetchDataInputSubject = BehaviorSubject.create<FetchSessionData>()

    /**
     * Starts at None, so subscribers get a value at once, and it always holds the latest status.
     */
    private val _parkingSessionStatusSubject = BehaviorSubject.createDefault<SessionStatus>(SessionStatus.None)
    val parkingSessionStatusObservable: Observable<SessionStatus> = _parkingSessionStatusSubject

    /**
     * Written only by observeFetchSessionStatus, which wraps each status from the subject in a new
     * OneTimeEvent.
     */
    private val _parkingSessionStatusLive = MutableLiveData<OneTimeEvent<SessionStatus>>(OneTimeEvent(SessionStatus.None))
    val parkingSessionStatusLive: LiveData<OneTimeEvent<SessionStatus>> = _parkingSessionStatusLive.asImmutable()

    /**
     * The three subscriptions are created in the constructor, before any onResume can push a
     * request.
     */
    init {
        observeParkingSessionMessage()
        observeFetchSessionStatus()
        observeFetchSessionData()
    }

    /**
     * True only until the first onResume, so the stored id is looked up once per provider. Later
     * resumes only drain the notification queue.
     */
    private var shouldCheckLastActiveParking = true

    override fun onResume(owner: LifecycleOwner) {
        triggerFetchData(shouldCheckLastActiveParking)
        shouldCheckLastActiveParking = false
    }

    /**
     * Resetting here means the flag does not outlive the screen that set it.
     */
    override fun onPause(owner: LifecycleOwner) {
        isSessionEndingByUser = false
    }

    /**
     * clear() disposes every subscription, including the three from init, and nothing re-creates
     * them. No statuses flow after this.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        compositeDisposable.clear()
    }

    /**
     * Only stores the data. Nothing is fetched until triggerFetchData runs on the next onResume or
     * after a handler message.
     */
    fun queue(data: ParkingSessionNotificationData) {
        sessionNotificationDataQueue = data
    }

    fun setSessionEndByUser(byUser: Boolean) {
        isSessionEndingByUser = byUser
    }

    /**
     * The stored id is removed only when it matches, so clearing an older session leaves a newer
     * one stored.
     */
    fun clearActiveParkingCachedIfNeeded(parkingSessionId: String) {
        if (lastActiveParkingSessionStorage.currentActiveId == parkingSessionId) {
            lastActiveParkingSessionStorage.setId(null)
        }
    }

    fun rateParkingSession(parkingSessionId: String, rating: RateParkingSessionType): Single<Result<Unit>> {
        return parkingSessionUseCase.rateParkingSession(parkingSessionId, rating)
    }

    /**
     * Writes the status locally without waiting for the result. Errors are only logged, and the
     * subscription is kept until destroy.
     */
    private fun updateParkingSessionStatusToEnd(parkingSessionId: String) {
        val disposable = parkingSessionUseCase.updateParkingSessionStatusFromLocal(parkingSessionId, ParkingSessionStatus.End)
            .applyDefaultSchedulers()
            .subscribe(
                {},
                { error -> Timber.e(error, "Update parking session status error") }
            )
        disposeOnDestroyed(disposable)
    }

    /**
     * Same as the End update, for a session that has just started.
     */
    private fun updateParkingSessionStatusToActive(parkingSessionId: String) {
        val disposable = parkingSessionUseCase.updateParkingSessionStatusFromLocal(parkingSessionId, ParkingSessionStatus.Active)
            .applyDefaultSchedulers()
            .subscribe(
                {},
                { error -> Timber.e(error, "Update parking session status error") }
            )
        disposeOnDestroyed(disposable)
    }

    /**
     * A queued notification takes priority over the stored id. With neither, nothing is emitted
     * and the last status stays. For example, the first resume with an empty queue and a stored id
     * "s1" emits SessionId("s1"). The second resume with an empty queue emits nothing.
     */
    private fun triggerFetchData(checkLastActiveParking: Boolean = true) {
        val queuedData = sessionNotificationDataQueue
        when {
            queuedData != null -> {
                sessionNotificationDataQueue = null
                _fetchDataInputSubject.onNext(FetchSessionData.Notification(queuedData))
            }
            checkLastActiveParking -> {
                lastActiveParkingSessionStorage.currentActiveId?.let {
                    _fetchDataInputSubject.onNext(FetchSessionData.SessionId(it))
                }
            }
        }
    }

    private fun observeParkingSessionMessage() {
        compositeDisposable.add(
            parkingSessionMessageHandler.messageObservable.subscribe(
                { message ->
                    when (message) {
                        is ParkingSessionMessageHandler.Message.Ended -> {
                            updateParkingSessionStatusToEnd(message.parkingSessionId)
                            // A message that arrives in the background, or an ending started by
                            // the user, only updates the local status. No lookup is triggered for
                            // it.
                            if (App.isInForeground() && isSessionEndingByUser.not()) {
                                queue(ParkingSessionNotificationData(
                                    ParkingNotificationType.PARKING_SESSION_ENDED, message.parkingSessionId
                                ))
                                // The queue was just filled, so the notification branch runs
                                // whatever this flag says.
                                triggerFetchData(checkLastActiveParking = false)
                            }
                            // The flag is reset on every Ended message, foreground or not, so it
                            // covers exactly one ending.
                            isSessionEndingByUser = false
                        }
                        is ParkingSessionMessageHandler.Message.Started -> {
                            updateParkingSessionStatusToActive(message.parkingSessionId)
                            // Unlike Ended, this case ignores the user flag.
                            if (App.isInForeground()) {
                                queue(ParkingSessionNotificationData(
                                    ParkingNotificationType.PARKING_SESSION_STARTED, message.parkingSessionId
                                ))
                                triggerFetchData(checkLastActiveParking = false)
                            }
                        }
                        else -> {}
                    }
                }, { error -> Timber.e(error, "Observer parking session message error") }
            )
        )
    }

    private fun observeFetchSessionStatus() {
        disposeOnDestroyed(
            _parkingSessionStatusSubject
                .map { OneTimeEvent(it) }
                .applyDefaultSchedulers()
                .subscribe(
                    { _parkingSessionStatusLive.value = it },
                    { error -> Timber.e(error, "Observer parking session status error") }
                )
        )
    }

    /**
     * onErrorResumeNext inside switchMap stops one failed lookup from ending the outer stream, so
     * later requests still get processed.
     */
    private fun observeFetchSessionData() {
        disposeOnDestroyed(
            _fetchDataInputSubject
                .applyDefaultSchedulers()
                .switchMap {
                    when (it) {
                        is FetchSessionData.Notification -> getParkingSessionStatusOfNotificationData(it.data)
                        is FetchSessionData.SessionId -> getParkingSessionStatusById(it.parkingSessionId)
                    }.toObservable()
                        .onErrorResumeNext { error ->
                            Timber.e(error, "Fetch session data error")
                            // Empty means a failed lookup publishes nothing, and the previous
                            // status stays in place.
                            Observable.empty<SessionStatus>()
                        }
                }
                .applyDefaultSchedulers()
                .subscribe(
                    { _parkingSessionStatusSubject.onNext(it) },
                    { error -> Timber.e(error, "Observe fetch session data error") }
                )
        )
    }

    /**
     * Only the three session types lead to a fetch. Any other type yields None, which replaces the
     * current status.
     */
    private fun getParkingSessionStatusOfNotificationData(data: ParkingSessionNotificationData): Single<SessionStatus> {
        return when (data.messageType) {
            ParkingNotificationType.PARKING_SESSION_EXPIRING,
            ParkingNotificationType.PARKING_SESSION_ENDED,
            ParkingNotificationType.PARKING_SESSION_STARTED -> getParkingSessionStatusById(data.parkingSessionId, data.messageType)
            else -> Single.just(SessionStatus.None)
        }
    }

    private fun getParkingSessionStatusById(
        parkingSessionId: String,
        notificationType: ParkingNotificationType? = null
    ): Single<SessionStatus> {
        // Both checks run before any fetch and give None instead of an error.
        if (parkingSessionId.isEmpty() || authenticationUseCase.isAuthenticated().not()) {
            return Single.just(SessionStatus.None)
        }
        val appyUserId = authenticationUseCase.getAppyUserId()
        // getOrThrow turns a failed Result into a stream error, which is logged and dropped per request.
        return parkingSessionUseCase.fetchAndSaveParkingSession(parkingSessionId)
            .map { it.getOrThrow() }
            .flatMap { session -> sessionToStatus(appyUserId, session, notificationType) }
    }

    /**
     * The owner check comes first, so another user's session never shows. A null appyUserId
     * against a non-null userId also gives None. Example: for user "u1" and an Active session of
     * "u1", an EXPIRING notification gives Expiring and a null type gives Active. Any status other
     * than Init or Active needs a second fetch for the composite session and gives Ended.
     */
    private fun sessionToStatus(
        appyUserId: String?,
        session: ParkingSession,
        notificationType: ParkingNotificationType?
    ): Single<SessionStatus> {
        return when {
            appyUserId != session.userId -> Single.just(SessionStatus.None)
            session.parkingSessionStatus == ParkingSessionStatus.Init -> Single.just(SessionStatus.None)
            session.parkingSessionStatus == ParkingSessionStatus.Active -> when {
                notificationType == ParkingNotificationType.PARKING_SESSION_EXPIRING -> Single.just(SessionStatus.Expiring)
                else -> Single.just(SessionStatus.Active)
            }
            else -> parkingSessionUseCase.fetchCompositeActiveParkingSession(session.toActiveParkingSession()).map { SessionStatus.Ended(it) }
        }
    }

    private fun disposeOnDestroyed(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * Two request kinds. A notification keeps its type, which decides between Expiring and Active.
     * A bare id does not.
     */
    private sealed class FetchSessionData {
        data class Notification(val data: ParkingSessionNotificationData) : FetchSessionData()
        data class SessionId(val parkingSessionId: String) : FetchSessionData()
    }

    /**
     * None covers no session, no authentication, an empty id, another user's session, Init and
     * unhandled notification types.
     */
    sealed class SessionStatus {
        object None : SessionStatus()
        object Active : SessionStatus()
        object Expiring : SessionStatus()
        data class Ended(val session: CompositeActiveParkingSession) : SessionStatus()
    }
}
