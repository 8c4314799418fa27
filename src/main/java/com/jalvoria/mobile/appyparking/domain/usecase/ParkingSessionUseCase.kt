/*
 * Coordinates parking session work across the session, payment, vehicle and reference repositories
 * and the local session store. Remote results are passed on as Result values inside RxJava
 * Singles, and some calls also write locally. Fetching active sessions replaces the stored set and
 * updates the last active id. Saving an active session records its id and fires
 * startedSessionAnimation. Duration views combine the stored session with server time, and
 * composite views zip several remote and local lookups into one object.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.rxjava3.observable
import com.jalvoria.mobile.appyparking.analytics.RateParkingSessionType
import com.jalvoria.mobile.appyparking.core.parkingsession.LastActiveParkingSessionStorage
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.getOrNull
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.BeginEvChargingSessionRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.BeginScheduledParkingSessionRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ChargeConnector
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.CompositeActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.CurrentParkingSessionCost
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.EvChargingSessionDetail
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchCostRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionDuration
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionStatus
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.SessionCost
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.toSessionCost
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.domain.repository.ParkingSessionRepository
import com.jalvoria.mobile.appyparking.domain.repository.PaymentRepository
import com.jalvoria.mobile.appyparking.domain.repository.ReferenceRepository
import com.jalvoria.mobile.appyparking.domain.repository.VehicleRepository
import com.jalvoria.mobile.appyparking.domain.source.ParkingSessionPagingSource
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage
import com.jalvoria.mobile.appyparking.local.mapper.mapToSessionEntities
import com.jalvoria.mobile.appyparking.local.mapper.toActiveParkingSession
import com.jalvoria.mobile.appyparking.local.mapper.toParkingSessionEntity
import com.jalvoria.mobile.appyparking.local.mapper.toSessionEntity
import com.jalvoria.mobile.appyparking.local.mapper.toVehicle
import com.jalvoria.mobile.appyparking.local.mapper.toPaymentMethod
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.CompositeParkingSession
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list.ParkingSessionUtils
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Notification
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Optional
import kotlin.Result
import org.joda.time.DateTime

class ParkingSessionUseCase(
    private val parkingSessionPagingSource: ParkingSessionPagingSource,
    private val parkingSessionRepository: ParkingSessionRepository,
    private val filterParamsStorage: FilterParamsStorage,
    private val referenceRepository: ReferenceRepository,
    private val lastActiveParkingSessionStorage: LastActiveParkingSessionStorage,
    private val paymentRepository: PaymentRepository,
    private val vehicleRepository: VehicleRepository
) {
    /**
     * Emits Unit each time saveActiveSessionToLocal completes; as a PublishSubject it replays
     * nothing, so subscribers only see emissions made after they subscribe.
     */
    val startedSessionAnimation: PublishSubject<Unit> = PublishSubject.create()

    fun fetchParkingSessions(): Observable<PagingData<CompositeParkingSession>> {
        // Pages of 10 with placeholders disabled, so the list only holds items that have actually
        // loaded. Each refresh gets a new source, as Paging asks.
        return Pager(
            config = PagingConfig(
                pageSize = 10,
                enablePlaceholders = false
            ),
            pagingSourceFactory = { ParkingSessionPagingSource(parkingSessionRepository, vehicleRepository, paymentRepository) }
        ).observable
    }

    /**
     * Subscription, and so the repository call, starts on the io scheduler.
     */
    fun sendParkingSessionReceipt(sessionId: String): Single<Result<Unit>> =
        parkingSessionRepository.sendParkingSessionReceipt(sessionId)
            .subscribeOn(Schedulers.io())

    fun fetchSessionCost(request: FetchCostRequest): Single<Result<SessionCost>> {
        // A successful fetch is converted with toSessionCost; a failure is passed on unchanged.
        return parkingSessionRepository.fetchSessionCost(request)
            .map { result ->
                result.fold({ Result.success(it.toSessionCost()) }, { Result.failure(it) })
            }
    }

    fun beginParkingSession(
        entityId: String,
        vehicle: Vehicle,
        cardMethod: PaymentCardMethod,
        duration: Duration,
        sessionReferenceMode: Int?
    ): Single<Result<String>> {
        // Registration mark, vehicle type and fuel type come from the vehicle, and the payment
        // method id from the card; sessionReferenceMode may be null and is passed as is.
        val request = BeginScheduledParkingSessionRequest(
            entityId = entityId,
            vehicleRegistrationMark = vehicle.vehicleRegistrationMark,
            vehicleType = vehicle.vehicleType,
            fuelType = vehicle.fuelType,
            paymentMethodId = cardMethod.id,
            duration = duration,
            sessionReferenceMode = sessionReferenceMode
        )
        return parkingSessionRepository.beginParkingSession(request)
    }

    fun fetchActiveParkingSession(): Single<Result<List<ParkingSession>>> =
        parkingSessionRepository.fetchActiveParkingSession()
            .subscribeOn(Schedulers.io())
            .flatMap { result ->
                if (result.isSuccess) {
                    // An empty successful list removes every local session, because no local id
                    // matches. The stored last active id keeps its old value, since there
                    // is no first session.
                    val activeParkingSessions = result.getOrNull() ?: emptyList()
                    activeParkingSessions.firstOrNull()?.let {
                        lastActiveParkingSessionStorage.setId(it.parkingSessionId)
                    }
                    // saveSessionsToLocal is called before the result is emitted downstream; on a
                    // failed fetch it is not called and the stored last active id stays as it was.
                    saveSessionsToLocal(activeParkingSessions)
                }
                Single.just(result)
            }

    /**
     * Makes the local store match the given list: local sessions whose id is not in the list are
     * deleted, then every given session is saved. Example: local [a, b] and given [b, c] delete
     * [a] and save [b, c]. The ids to delete are computed from a synchronous read taken before
     * anything is saved.
     */
    private fun saveSessionsToLocal(sessions: List<ParkingSession>) {
        val existingLocalSessions = parkingSessionRepository.fetchSessionsFromLocalSynchronously()
        val parkingSessionsIds = sessions.map { it.parkingSessionId }
        // Filter out sessions that are not needed anymore
        val pastSessionsIdsToRemove = existingLocalSessions
            .filter { it.parkingSessionId !in parkingSessionsIds }
            .map { it.parkingSessionId }
        // Remove sessions that are not needed anymore and add the ones that are needed
        parkingSessionRepository.deleteSessionsFromLocal(pastSessionsIdsToRemove)
        parkingSessionRepository.saveSessionsToLocal(sessions.mapToSessionEntities())
    }

    fun fetchAndSaveParkingSession(parkingSessionId: String): Single<Result<ParkingSession>> =
        fetchParkingSession(parkingSessionId)
            .flatMap {
                // The fetched result is emitted unchanged in every case. The session is stored
                // only when the fetch succeeded and toSessionEntity gives a non-null entity. If
                // saving errors, toSingleDefault passes that error on instead of the result.
                val session = it.getOrNull()
                if (session != null) {
                    val sessionEntity = session.toSessionEntity() ?: return@flatMap Single.just(it)
                    parkingSessionRepository.saveSessionToLocal(sessionEntity).toSingleDefault(it)
                } else {
                    Single.just(it)
                }
            }

    fun fetchParkingSession(parkingSessionId: String): Single<Result<ParkingSession>> =
        parkingSessionRepository.fetchParkingSessionById(parkingSessionId)
            .subscribeOn(Schedulers.io())

    fun deleteAllSessionsFromLocal(): Completable =
        parkingSessionRepository.deleteAllSessionsFromLocal()

    fun saveActiveSessionToLocal(activeParkingSession: ActiveParkingSession): Completable =
        parkingSessionRepository.saveSessionToLocal(activeParkingSession.toParkingSessionEntity())
            .doOnComplete {
                lastActiveParkingSessionStorage.setId(activeParkingSession.parkingSessionId)
                startedSessionAnimation.onNext(Unit)
            }

    fun fetchMaxDuration(entityId: String, startTime: DateTime): Single<Result<Duration?>> {
        // Asks the cost endpoint about a 7-day session with no registration mark, using the
        // operator context's vehicle and fuel types, with fuel falling back to 1.
        val operatorContext = filterParamsStorage.get().operatorContext
        val request = FetchCostRequest(
            entityId = entityId,
            vehicleRegistrationMark = null,
            vehicleType = operatorContext.vehicleTypeId,
            fuelType = operatorContext.fuelTypeId ?: 1,
            startTime = startTime,
            duration = FETCH_MAX_DURATION
        )
        return fetchSessionCost(request).map { result ->
            result.fold(
                {
                    // The max duration runs from startTime to maxEndDateTime, e.g. a 10:00 start
                    // and an 18:00 max end give 8 hours; with no maxEndDateTime the result is a
                    // success holding null.
                    Result.success(it.maxEndDateTime?.let { endTime ->
                        val maxDuration = Duration.create(startTime, endTime)

                        maxDuration
                    })
                },
                { Result.failure(it) }
            )
        }
    }

    fun observeCurrentActiveParkingSession(): Observable<Optional<ActiveParkingSession>> =
        parkingSessionRepository.observeCurrentActiveParkingSessionFromLocal()

    fun fetchCurrentParkingSessionCost(
        parkingSessionId: String
    ): Single<Result<CurrentParkingSessionCost>> =
        parkingSessionRepository.fetchCurrentParkingSessionCost(parkingSessionId)

    fun changeActiveSessionReminderExpiryTime(
        parkingSessionId: String,
        expiryReminderDuration: Duration
    ): Single<Result<Unit>> =
        parkingSessionRepository.changeActiveSessionExpiryReminderDuration(
            parkingSessionId = parkingSessionId,
            expiryReminderDuration = expiryReminderDuration
        )

    /**
     * combineLatest emits once both the stored session and server time have emitted, then again on
     * each new value of either. Each emission recomputes the durations; a missing session yields
     * only the default reminder.
     */
    fun observeParkingSessionDuration(parkingSessionId: String): Observable<ParkingSessionDuration> {
        return Observable.combineLatest(
            parkingSessionRepository.observeParkingSessionByIdFromLocal(
                parkingSessionId
            ),
            referenceRepository.getServerTimeObservable()
        ) { parkingSessionOpt: Optional<ParkingSession>, currentTime: DateTime ->
            val parkingSessionDb =
                parkingSessionOpt.getOrNull()
                    ?: return@combineLatest ParkingSessionDuration(
                        expiryReminderDurationInMinutes = ParkingSessionDuration.DEFAULT_EXPIRY_DURATION_IN_MINUTES,
                    )

            // The session's full length in minutes, used both to cap the remaining time and to
            // derive the spent time.
            val maxDuration = parkingSessionDb.durationOfSessionOrUntilNow

            val currentDuration = parkingSessionDb.endTime?.let {

                // Both times have seconds and millis zeroed, so remaining time counts whole
                // minutes. Example: now 10:15:40 and end 11:00:30 become 10:15 to 11:00, which is
                // 45 minutes.
                Duration.create(currentTime.roundZeroMins(), it.roundZeroMins())
                    .let { fetchedDuration ->
                        when {
                            // A non-positive session length forces the remaining time to zero.
                            maxDuration.minutes <= 0 -> {
                                Duration(0L)
                            }
                            // Remaining time is capped at the session length.
                            fetchedDuration.minutes >= maxDuration.minutes -> {
                                Duration.create(minutes = maxDuration.minutes)
                            }
                            else -> {
                                fetchedDuration
                            }
                        }
                    }
            }

            // A session with an end time gets remaining and spent time, plus a reminder built from
            // its stored seconds. With the example above and a 60-minute session, spent is 60 - 45
            // = 15 minutes. A session without an end time is marked unlimited, with spent equal to
            // its whole length so far and the default reminder.
            return@combineLatest currentDuration?.let {
                ParkingSessionDuration(
                    remainDuration = it,
                    spentDuration = calculateSpentDuration(it, parkingSessionDb),
                    sessionEndTime = parkingSessionDb.endTime,
                    expiryReminderDurationInMinutes = Duration.create(seconds = parkingSessionDb.expiryReminderDurationInSeconds.toLong())
                )
            } ?: ParkingSessionDuration(
                spentDuration = calculateSpentDuration(
                    Duration.create(),
                    parkingSessionDb
                ),
                unlimited = true,
                expiryReminderDurationInMinutes = ParkingSessionDuration.DEFAULT_EXPIRY_DURATION_IN_MINUTES
            )
        }
    }

    private fun calculateSpentDuration(
        remainDuration: Duration,
        session: ParkingSession
    ) : Duration {
        // Spent time is total length minus remaining, in minutes; a zero remaining time makes it
        // the full length.
        val diffInMinutes = session.durationOfSessionOrUntilNow.minutes - remainDuration.minutes

        return Duration.create(minutes = diffInMinutes)
    }

    fun endParkingSession(parkingSessionId: String): Single<Result<Unit>> =
        parkingSessionRepository.endParkingSessionById(parkingSessionId)

    fun fetchCompositeActiveParkingSession(
        activeParkingSession: ActiveParkingSession
    ): Single<CompositeActiveParkingSession> {
        // Errors from the order status fetch become a failed Result, so they cannot fail the zip,
        // while an error from the session fetch fails the whole Single.
        return Single.zip(
            parkingSessionRepository.fetchParkingSessionById(activeParkingSession.parkingSessionId),
            paymentRepository.fetchOrderStatuses(listOf(activeParkingSession.parkingSessionId))
                .onErrorReturnItem(Result.failure(Throwable())),
            { resultParkingSession, resultOrderStatus ->
                Pair(resultParkingSession, resultOrderStatus)
            })
            .flatMap {
                val parkingSession = it.first.getOrNull()
                val orderStatuses = it.second.getOrNull()
                // A freshly fetched session takes precedence, and the passed-in one is used when
                // the fetch failed. This local value shadows the parameter from here on, so the
                // vehicle and payment lookups use its ids.
                val activeParkingSession = parkingSession?.toActiveParkingSession()
                    ?: activeParkingSession
                // A cost request is built only for a fetched session with a positive total amount.
                // Its duration runs from start to the scheduled end, else the end time, else the
                // device's current time; fuelType is fixed at 1.
                val fetchSessionCostRequest =
                    if (parkingSession != null && parkingSession.totalAmount > 0) {
                        val scheduledParkingSessionDuration = (
                            parkingSession.scheduledEndTime ?: parkingSession.endTime
                            ?: DateTime.now()
                            ).let { endDate ->
                            Duration.create(parkingSession.startTime, endDate)
                        }

                        FetchCostRequest(
                            entityId = parkingSession.entityId,
                            vehicleRegistrationMark = parkingSession.vehicleRegistrationMark,
                            vehicleType = parkingSession.vehicleType,
                            fuelType = 1,
                            startTime = parkingSession.startTime,
                            duration = scheduledParkingSessionDuration
                        )
                    } else {
                        null
                    }

                // materialize wraps each result as a Notification, so an error in any of the three
                // lookups gives a null value instead of failing the zip. With no cost request an
                // onComplete notification is used, whose value is also null.
                Single.zip(
                    fetchSessionCostRequest?.let {
                        parkingSessionRepository.fetchSessionCost(it).materialize()
                    } ?: Single.just(Notification.createOnComplete()),
                    vehicleRepository.fetchVehicleWithIdFromLocal(activeParkingSession.vehicleRegistrationMark).materialize(),
                    paymentRepository.fetchPaymentMethodWithIdFromLocal(activeParkingSession.paymentMethodId).materialize(),
                    { savingsOpt, vehicleOpt, paymentMethodOpt ->
                        Triple(savingsOpt, vehicleOpt, paymentMethodOpt)
                    })
                    .map {
                        val sessionCostNotification = it.first
                        val vehicleOptionNotification = it.second
                        val paymentMethodOptionNotification = it.third
                        // A missing cost counts as 0.0; savings are that cost minus the session's
                        // total amount, e.g. a cost of 5.0 and a total of 3.5 give 1.5.
                        val sessionCostTotalAmount = sessionCostNotification.value?.getOrNull()?.totalCost ?: 0.0
                        val vehicle = vehicleOptionNotification.value?.toVehicle()
                        val paymentMethod = paymentMethodOptionNotification.value?.toPaymentMethod()
                        // Uses the first fetched order status, or a default built from the session
                        // id when the fetch failed or returned none.
                        val orderStatus = orderStatuses?.firstOrNull()
                            ?: ParkingSessionUtils.getDefaultOrderStatus(activeParkingSession.parkingSessionId)

                        CompositeActiveParkingSession(
                            parkingSession = activeParkingSession,
                            savingTotalAmount = sessionCostTotalAmount - activeParkingSession.totalAmount,
                            sessionOrderStatus = orderStatus,
                            vehicle = vehicle,
                            paymentCardMethod = paymentMethod
                        )
                    }
            }
    }

    fun extendParkingSession(
        parkingSessionId: String,
        duration: Duration
    ): Single<Result<Unit>> = parkingSessionRepository.extendParkingSession(
        parkingSessionId = parkingSessionId,
        duration = duration
    )

    fun observeParkingSessionByIdFromLocal(parkingSessionId: String): Observable<Optional<ParkingSession>> =
        parkingSessionRepository.observeParkingSessionByIdFromLocal(parkingSessionId)

    fun updateParkingSessionStatusFromLocal(
        parkingSessionId: String,
        status: ParkingSessionStatus
    ): Completable = parkingSessionRepository.updateParkingSessionStatusFromLocal(
        parkingSessionId = parkingSessionId,
        status = status
    )

    fun fetchChargeConnectors(entityId: String): Single<Result<List<ChargeConnector>>> =
        parkingSessionRepository.fetchChargeConnectors(entityId)

    fun fetchEvChargingSessionDetailsById(
        evChargingSessionId: String
    ): Single<Result<EvChargingSessionDetail>> =
        parkingSessionRepository.fetchEvChargingSessionDetailsById(evChargingSessionId)

    fun rateParkingSession(
        parkingSessionId: String,
        rating: RateParkingSessionType
    ): Single<Result<Unit>> =
        parkingSessionRepository.rateParkingSession(
            parkingSessionId = parkingSessionId,
            rating = rating
        )

    fun beginEvChargingSession(
        entityId: String,
        vehicle: Vehicle,
        cardMethod: PaymentCardMethod,
        duration: Duration,
        connector: ChargeConnector
    ): Single<Result<String>> {
        // Unlike the scheduled request, this one carries the connector's evse and connector ids
        // and no vehicle or fuel type.
        val request = BeginEvChargingSessionRequest(
            evseId = connector.evseId,
            connectorId = connector.connectorId,
            entityId = entityId,
            vehicleRegistrationMark = vehicle.vehicleRegistrationMark,
            paymentMethodId = cardMethod.id,
            duration = duration
        )
        return parkingSessionRepository.beginEvChargingSession(request = request)
    }

    /**
     * Returns the reference repository's computed server time directly, without an Rx wrapper.
     */
    fun currentTimeFromServer(): DateTime = referenceRepository.getCalculatedServerTime()

    companion object {
        const val PAGE_SIZE = 10
        // Seven days is the window fetchMaxDuration asks the cost endpoint about.
        val FETCH_MAX_DURATION = Duration.create(days = 7)
    }
}

/**
 * Zeroes seconds and milliseconds but keeps the minute, e.g. 10:15:40.250 becomes 10:15:00.000, so
 * duration differences come out in whole minutes.
 */
fun DateTime.roundZeroMins(): DateTime {
    return this.withMillisOfSecond(0).withSecondOfMinute(0)
}
