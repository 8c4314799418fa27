/*
 * Connects two remote APIs and a local session DAO for parking and EV charging sessions. Remote
 * calls send a request object and turn the response into a Kotlin Result with mapToKotlinResult,
 * keeping the response's result field. Local calls go to the DAO, and some reads map entities to
 * domain models with toSession or toActiveParkingSession. Only two remote writes also touch the
 * local copy: ending a session and changing the expiry reminder. Each writes locally only after
 * the response signals success. The observing reads wrap the first matching row in Optional, so an
 * empty query emits Optional.empty instead of nothing.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.analytics.RateParkingSessionRequest
import com.jalvoria.mobile.appyparking.analytics.RateParkingSessionType
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.mapToKotlinResult
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.BeginEvChargingSessionRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.BeginScheduledParkingSessionRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ChargeConnector
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.CurrentParkingSessionCost
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.EndParkingSessionRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.EvChargingSessionDetail
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ExtendParkingSessionRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchChargePointsByEntityIdRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchCostRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchCostResponse
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchCurrentParkingSessionCostRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchEvChargingSessionDetailsByIdRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchParkingSessionByIdRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchParkingSessionsRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchParkingSessionsResponse
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionStatus
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.SendParkingSessionReceiptRequest
import com.jalvoria.mobile.appyparking.domain.model.user.ActiveSessionExpiryReminderDurationRequest
import com.jalvoria.mobile.appyparking.local.dao.ParkingSessionDao
import com.jalvoria.mobile.appyparking.local.entities.ParkingSessionEntity
import com.jalvoria.mobile.appyparking.local.mapper.toActiveParkingSession
import com.jalvoria.mobile.appyparking.local.mapper.toSession
import com.jalvoria.mobile.appyparking.network.JalvoRiaApi
import com.jalvoria.mobile.appyparking.network.JalvoRiaUserApi
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.Optional

/**
 * Every remote call goes through userApi except fetchSessionCost, which is the only one that uses
 * jalvoRiaApi.
 */
class ParkingSessionRepositoryImpl(
    private val userApi: JalvoRiaUserApi,
    private val jalvoRiaApi: JalvoRiaApi,
    private val parkingSessionDao: ParkingSessionDao
) : ParkingSessionRepository {

    /**
     * The token is passed through unchanged with no status filter. fetchActiveParkingSession
     * builds the same request type with a null token and an Active status.
     */
    override fun fetchParkingSessions(continuationToken: String?): Single<Result<FetchParkingSessionsResponse>> {
        return userApi
            .fetchParkingSessions(FetchParkingSessionsRequest(continuationToken))
            .mapToKotlinResult { it.result }
    }

    override fun sendParkingSessionReceipt(sessionId: String): Single<Result<Unit>> {
        return userApi
            .sendParkingSessionReceipt(SendParkingSessionReceiptRequest(sessionId = sessionId))
            .mapToKotlinResult { it.result }
    }

    /**
     * The caller's request is forwarded as the body without changes, and the result is unwrapped
     * like the userApi calls.
     */
    override fun fetchSessionCost(request: FetchCostRequest): Single<Result<FetchCostResponse>> {
        return jalvoRiaApi
            .fetchSessionCost(body = request)
            .mapToKotlinResult { it.result }
    }

    override fun beginParkingSession(request: BeginScheduledParkingSessionRequest): Single<Result<String>> {
        return userApi
            .beginScheduledParkingSession(request)
            .mapToKotlinResult { it.result }
    }

    override fun beginEvChargingSession(request: BeginEvChargingSessionRequest): Single<Result<String>> {
        return userApi
            .beginEvChargingSession(request)
            .mapToKotlinResult { it.result }
    }

    /**
     * This method and the next two return plain values rather than Rx types, so the DAO work runs
     * on whatever thread calls them.
     */
    override fun fetchSessionsFromLocalSynchronously(): List<ParkingSessionEntity> {
        return parkingSessionDao.fetchSessionsSynchronously()
    }

    override fun deleteSessionsFromLocal(ids: List<String>) {
        parkingSessionDao.deleteSessionWithIds(ids)
    }

    override fun saveSessionsToLocal(sessions: List<ParkingSessionEntity>) {
        parkingSessionDao.saveSessions(sessions)
    }

    override fun deleteAllSessionsFromLocal(): Completable {
        return parkingSessionDao.deleteAll()
    }

    override fun saveSessionToLocal(session: ParkingSessionEntity): Completable {
        return parkingSessionDao.saveSessionEntity(session)
    }

    override fun fetchCurrentParkingSessionCost(parkingSessionId: String): Single<Result<CurrentParkingSessionCost>> {
        return userApi
            .fetchCurrentParkingSessionCost(request = FetchCurrentParkingSessionCostRequest(parkingSessionId))
            .mapToKotlinResult { it.result }
    }

    override fun fetchParkingSessionById(parkingSessionId: String): Single<Result<ParkingSession>> {
        return userApi
            .fetchParkingSessionById(request = FetchParkingSessionByIdRequest(parkingSessionId = parkingSessionId))
            .mapToKotlinResult { it.result }
    }

    /**
     * If the DAO finds a row, it is mapped to a ParkingSession. If it finds none, the Maybe
     * completes empty without emitting.
     */
    override fun fetchParkingSessionByIdFromLocal(parkingSessionId: String): Maybe<ParkingSession> {
        return parkingSessionDao.fetchParkingSessionById(id = parkingSessionId)
            .map { it.toSession() }
    }

    /**
     * Each list the DAO emits is reduced to its first row, and any further rows are ignored. An
     * empty list becomes Optional.empty, so subscribers still receive a value when the session row
     * is missing or removed.
     */
    override fun observeParkingSessionByIdFromLocal(parkingSessionId: String): Observable<Optional<ParkingSession>> {
        return parkingSessionDao.observeParkingSessionById(id = parkingSessionId)
            .map {
                Optional.ofNullable(it.firstOrNull()?.toSession())
            }
    }

    /**
     * The local status is set to End only when the server call produced a successful Result. A
     * failed Result skips the local write, and the caller gets that failed Result back.
     */
    override fun endParkingSessionById(parkingSessionId: String): Single<Result<Unit>> {
        return userApi
            .endParkingSessionNow(request = EndParkingSessionRequest(parkingSessionId = parkingSessionId))
            .mapToKotlinResult { it.result }
            .flatMap { result ->
                if (result.isSuccess) {
                    // This runs inside flatMap, so the local write happens before the Result is
                    // passed downstream. The value returned by updateSessionStatus is not used
                    // here.
                    parkingSessionDao.updateSessionStatus(
                        sessionId = parkingSessionId,
                        status = ParkingSessionStatus.End
                    )
                }
                // The same Result is emitted whether or not the local write ran, so callers only
                // see the server's outcome.
                Single.just(result)
            }
    }

    /**
     * The Duration is sent as it is. Unlike the reminder change, this method does not update the
     * local copy.
     */
    override fun extendParkingSession(
        parkingSessionId: String,
        duration: Duration
    ): Single<Result<Unit>> {
        return userApi
            .extendParkingSession(
                request = ExtendParkingSessionRequest(
                    id = parkingSessionId,
                    extensionDuration = duration
                )
            )
            .mapToKotlinResult { it.result }
    }

    override fun fetchChargeConnectors(entityId: String): Single<Result<List<ChargeConnector>>> {
        return userApi
            .fetchChargePointsByEntityId(FetchChargePointsByEntityIdRequest(entityId = entityId))
            .mapToKotlinResult { it.result }
    }

    override fun fetchEvChargingSessionDetailsById(evChargingSessionId: String): Single<Result<EvChargingSessionDetail>> {
        return userApi
            .fetchEvChargingSessionDetailsById(
                request = FetchEvChargingSessionDetailsByIdRequest(
                    sessionId = evChargingSessionId
                )
            )
            .mapToKotlinResult { it.result }
    }

    /**
     * fromCallable defers the DAO update until subscription and repeats it on each subscription.
     * An exception thrown by the DAO is delivered as onError.
     */
    override fun updateParkingSessionStatusFromLocal(
        parkingSessionId: String,
        status: ParkingSessionStatus
    ): Completable {
        return Completable.fromCallable {
            parkingSessionDao.updateSessionStatus(
                sessionId = parkingSessionId,
                status = status
            )
        }
    }

    /**
     * Only the items of this single response are kept, and any continuation token in the response
     * is dropped. So active sessions beyond the first page are never requested.
     */
    override fun fetchActiveParkingSession(): Single<Result<List<ParkingSession>>> {
        return userApi
            .fetchParkingSessions(
                request = FetchParkingSessionsRequest(
                    continuationToken = null,
                    sessionStatus = ParkingSessionStatus.Active
                )
            )
            .mapToKotlinResult { it.result.items }
    }

    /**
     * When several local rows are Active, only the first in the DAO's order is mapped, and that is
     * the one reported as current.
     */
    override fun observeCurrentActiveParkingSessionFromLocal(): Observable<Optional<ActiveParkingSession>> {
        return parkingSessionDao.observeSessionsByStatus(status = ParkingSessionStatus.Active)
            .map {
                Optional.ofNullable(it.firstOrNull()?.toActiveParkingSession())
            }
    }

    override fun changeActiveSessionExpiryReminderDuration(
        parkingSessionId: String,
        expiryReminderDuration: Duration
    ): Single<Result<Unit>> {
        // The reminder is sent as whole seconds through toInt. For example, a 15-minute Duration
        // is sent as 900.
        return userApi
            .changeActiveSessionReminderExpiryTime(
                request = ActiveSessionExpiryReminderDurationRequest(
                    id = parkingSessionId,
                    expiryReminderDurationInSeconds = expiryReminderDuration.seconds.toInt()
                )
            )
            .mapToKotlinResult {
                // Keep the local copy in sync only when the server accepted the change
                if (it.success) {
                    // This runs inside the mapping lambda, on the thread that delivers the
                    // response. It stores the same seconds value that was sent to the server.
                    parkingSessionDao.updateSessionExpiryReminderDuration(
                        sessionId = parkingSessionId,
                        durationInSeconds = expiryReminderDuration.seconds.toInt()
                    )
                }
                // The result field is returned whether or not the local update ran, so the
                // server's outcome reaches the caller unchanged.
                it.result
            }
    }

    override fun rateParkingSession(
        parkingSessionId: String,
        rating: RateParkingSessionType
    ): Single<Result<Unit>> {
        // The rating's rawRating is sent as newRating. Nothing local is updated, so local session
        // rows keep whatever rating they already had.
        return userApi
            .rateParkingSession(
                RateParkingSessionRequest(
                    newRating = rating.rawRating,
                    id = parkingSessionId,
                )
            )
            .mapToKotlinResult { it.result }
    }
}
