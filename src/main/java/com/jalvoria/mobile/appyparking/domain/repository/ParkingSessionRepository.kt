/*
 * Declares parking-session operations against a local store of ParkingSessionEntity rows and
 * against remote calls. Local reads come back as Observable streams of Optional, as Maybe, or as
 * plain lists, and local writes come back as Completable or as nothing. Remote operations return
 * Single<Result<...>>, so an outcome arrives as a Kotlin Result value inside the stream.
 * Parking-session history is requested with an optional continuation token.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.analytics.RateParkingSessionType
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.BeginEvChargingSessionRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.BeginScheduledParkingSessionRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ChargeConnector
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.CurrentParkingSessionCost
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.EvChargingSessionDetail
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchCostRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchCostResponse
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchParkingSessionsResponse
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionStatus
import com.jalvoria.mobile.appyparking.local.entities.ParkingSessionEntity

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.util.Optional

interface ParkingSessionRepository {

    /**
     * Optional lets the stream carry "no active session" as an item, because RxJava streams cannot
     * emit null.
     */
    fun observeCurrentActiveParkingSessionFromLocal(): Observable<Optional<ActiveParkingSession>>

    fun saveSessionToLocal(session: ParkingSessionEntity): Completable

    /**
     * No Completable is returned, unlike saveSessionToLocal, so callers have no completion signal
     * to chain further work on.
     */
    fun saveSessionsToLocal(sessions: List<ParkingSessionEntity>)

    /**
     * The list is returned directly rather than through a stream, so the read has finished by the
     * time the call returns.
     */
    fun fetchSessionsFromLocalSynchronously(): List<ParkingSessionEntity>

    fun observeParkingSessionByIdFromLocal(parkingSessionId: String): Observable<Optional<ParkingSession>>

    /**
     * Maybe lets the lookup finish without an item, whereas the observe variant above emits an
     * empty Optional and keeps the stream open.
     */
    fun fetchParkingSessionByIdFromLocal(parkingSessionId: String): Maybe<ParkingSession>

    fun updateParkingSessionStatusFromLocal(parkingSessionId: String, status: ParkingSessionStatus): Completable

    fun fetchParkingSessionById(parkingSessionId: String): Single<Result<ParkingSession>>

    /**
     * The result is a list despite the singular name, so callers must handle zero or several
     * active sessions.
     */
    fun fetchActiveParkingSession(): Single<Result<List<ParkingSession>>>

    fun changeActiveSessionExpiryReminderDuration(
        parkingSessionId: String,
        expiryReminderDuration: Duration
    ): Single<Result<Unit>>

    fun endParkingSessionById(parkingSessionId: String): Single<Result<Unit>>

    /**
     * On success the Result holds a String value, and beginEvChargingSession below has the same
     * shape.
     */
    fun beginParkingSession(request: BeginScheduledParkingSessionRequest): Single<Result<String>>

    fun extendParkingSession(
        parkingSessionId: String,
        duration: Duration
    ): Single<Result<Unit>>

    fun fetchSessionCost(request: FetchCostRequest): Single<Result<FetchCostResponse>>

    fun fetchCurrentParkingSessionCost(parkingSessionId: String): Single<Result<CurrentParkingSessionCost>>

    /**
     * This is the interface's only nullable parameter, so a page can be requested without any
     * continuation token.
     */
    fun fetchParkingSessions(continuationToken: String?): Single<Result<FetchParkingSessionsResponse>>

    fun sendParkingSessionReceipt(sessionId: String): Single<Result<Unit>>

    fun deleteSessionsFromLocal(ids: List<String>)

    /**
     * This clears every stored session and returns a Completable that must be subscribed to.
     * deleteSessionsFromLocal removes only the listed ids and returns nothing.
     */
    fun deleteAllSessionsFromLocal(): Completable

    fun fetchEvChargingSessionDetailsById(evChargingSessionId: String): Single<Result<EvChargingSessionDetail>>

    fun beginEvChargingSession(request: BeginEvChargingSessionRequest): Single<Result<String>>

    fun rateParkingSession(parkingSessionId: String, rating: RateParkingSessionType): Single<Result<Unit>>

    fun fetchChargeConnectors(entityId: String): Single<Result<List<ChargeConnector>>>
}
