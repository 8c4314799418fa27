/*
 * Room DAO for cached parking sessions. It mixes reactive reads (Observable, Maybe, Completable)
 * with blocking writes and one blocking full-table read. Status values go through the
 * ParkingSessionStatus converter, so the status queries and updates compare the integer codes.
 */
package com.jalvoria.mobile.appyparking.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionStatus
import com.jalvoria.mobile.appyparking.local.entities.ParkingSessionEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable

@Dao
interface ParkingSessionDao {

    /**
     * Returns a list so the Observable emits an empty list when the session is missing or deleted.
     * A single-entity Observable would emit nothing in that case.
     */
    @Query("SELECT * FROM ParkingSessionEntity where id = :id")
    fun observeParkingSessionById(id: String): Observable<List<ParkingSessionEntity>>

    /**
     * The Maybe completes without a value when no session has this id.
     */
    @Query("SELECT * FROM ParkingSessionEntity where id = :id")
    fun fetchParkingSessionById(id: String): Maybe<ParkingSessionEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveSessions(sessions: List<ParkingSessionEntity>)

    /**
     * The Completable does nothing until it is subscribed. saveSessions, by contrast, writes at
     * once on the calling thread.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveSessionEntity(session: ParkingSessionEntity): Completable

    @Query("SELECT * FROM ParkingSessionEntity WHERE status = :status")
    fun observeSessionsByStatus(status: ParkingSessionStatus): Observable<List<ParkingSessionEntity>>

    /**
     * A blocking read of every session that runs on the calling thread.
     */
    @Query("SELECT * FROM ParkingSessionEntity")
    fun fetchSessionsSynchronously(): List<ParkingSessionEntity>

    @Query("DELETE FROM ParkingSessionEntity where id IN (:sessionIds)")
    fun deleteSessionWithIds(sessionIds: List<String>)

    @Query("DELETE FROM ParkingSessionEntity")
    fun deleteAll(): Completable

    /**
     * Changes nothing if no session has this id. Observers of the table are still notified by
     * Room's invalidation.
     */
    @Query("UPDATE ParkingSessionEntity SET status = :status WHERE id = :sessionId")
    fun updateSessionStatus(sessionId: String, status: ParkingSessionStatus)

    @Query("UPDATE ParkingSessionEntity SET expiredReminderDurationInSeconds = :durationInSeconds WHERE id = :sessionId")
    fun updateSessionExpiryReminderDuration(sessionId: String, durationInSeconds: Int)

}
