/*
 * Room DAO for the locally cached Braze data: one user profile table, an event table keyed by name
 * and timestamp, and an authority table. Reads return RxJava Single, while inserts, updates and
 * deletes are plain blocking calls that run on the calling thread. Each UPDATE targets a row by
 * userID, and none of them reports whether a row matched.
 */
package com.jalvoria.mobile.appyparking.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalvoria.mobile.appyparking.local.entities.CachedBrazeAuthorityEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedBrazeEventEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedBrazeUserEntity
import io.reactivex.rxjava3.core.Single
import java.util.Optional

@Dao
interface BrazeDao {

    /**
     * Returns only the newest timestamp for the event. When no event with that name exists, Room's
     * Single signals an error instead of emitting a value.
     */
    @Query("SELECT brazeTimeStamp FROM BrazeEventEntity WHERE eventName = :eventName ORDER BY brazeTimeStamp DESC LIMIT 1")
    fun getLastTimeStampForEvent(eventName: String): Single<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveEvent(event: CachedBrazeEventEntity)

    /**
     * With no ORDER BY, SQLite decides which row comes back if several users are cached. An empty
     * table makes the Single fail.
     */
    @Query("SELECT * FROM CachedBrazeUserEntity LIMIT 1")
    fun getCurrentBrazeUser(): Single<CachedBrazeUserEntity>

    /**
     * The Optional wrapper is how callers learn whether a user with this id is cached.
     */
    @Query(" SELECT * FROM CachedBrazeUserEntity WHERE userID = :userId")
    fun getBrazeUserById(userId: String): Single<Optional<CachedBrazeUserEntity>>

    /**
     * REPLACE deletes and rewrites the row when the primary key already exists, so the whole
     * cached user is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveUser(user: CachedBrazeUserEntity)

    @Query(value = "UPDATE CachedBrazeUserEntity SET email = :email WHERE userID = :userID")
    fun updateUserEmail(userID: String, email: String)

    @Query(value = "UPDATE CachedBrazeUserEntity SET firstName = :firstName WHERE userID = :userID")
    fun updateUserFirstName(userID: String, firstName: String)

    /**
     * The organisation id is written into the source column.
     */
    @Query(value = "UPDATE CachedBrazeUserEntity SET source = :organisationId WHERE userID = :userID")
    fun updateUserOrganization(userID: String, organisationId: String)

    @Query(value = "UPDATE CachedBrazeUserEntity SET lastName = :lastName WHERE userID = :userID")
    fun updateUserLastName(userID: String, lastName: String)

    @Query(value = "UPDATE CachedBrazeUserEntity SET vehicle = :vehicleTypeId WHERE userID = :userID")
    fun updateUserVehicle(userID: String, vehicleTypeId: Int)

    @Query(value = "UPDATE CachedBrazeUserEntity SET fuelType = :fuelType WHERE userID = :userID")
    fun updateUserFuelType(userID: String, fuelType: Int)

    @Query(value = "UPDATE CachedBrazeUserEntity SET permits = :permits WHERE userID = :userID")
    fun updateUserPermits(userID: String, permits: Int)

    /**
     * The list is bound as one JSON text value through the string-list type converter, not
     * expanded into an IN list.
     */
    @Query(value = "UPDATE CachedBrazeUserEntity SET favouriteLocalAuthorities = :frequentLocalAuthorities WHERE userID = :userID")
    fun updateUserFavouriteLocalAuthorities(userID: String, frequentLocalAuthorities: List<String>)

    @Query(value = "UPDATE CachedBrazeUserEntity SET lastLocalAuthorities = :lastLocalAuthorities WHERE userID = :userID")
    fun updateUserLastLocalAuthorities(userID: String, lastLocalAuthorities: List<String>)

    @Query(value = "SELECT * FROM BrazeAuthorityEntity WHERE id = :authorityId LIMIT 1")
    fun getAuthorityById(authorityId: String): Single<CachedBrazeAuthorityEntity>

    /**
     * Sorted by mostSeenPosition, smallest value first, and capped at the requested count.
     * touchAuthority is the method that writes this column.
     */
    @Query(value = "SELECT * FROM BrazeAuthorityEntity ORDER BY mostSeenPosition ASC LIMIT :differentAuthorities")
    fun getMostSeenAuthorities(differentAuthorities: Int): Single<List<CachedBrazeAuthorityEntity>>

    /**
     * Newest timeStamp first, capped at the requested count. A count of 0 gives an empty list.
     */
    @Query(value = "SELECT * FROM BrazeAuthorityEntity ORDER BY timeStamp DESC LIMIT :differentAuthorities")
    fun getLatestAuthorities(differentAuthorities: Int): Single<List<CachedBrazeAuthorityEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun pushAuthority(authority: CachedBrazeAuthorityEntity)

    @Query(value = "DELETE FROM BrazeAuthorityEntity")
    fun clearBrazeAuthorities()

    @Query(value = "DELETE FROM BrazeEventEntity")
    fun clearBrazeEvents()

    @Query(value = "DELETE FROM CachedBrazeUserEntity")
    fun clearBrazeUsers()

    /**
     * Stores a millisecond timestamp into mostSeenPosition, the column getMostSeenAuthorities
     * sorts by. The default value is evaluated at each call.
     */
    @Query(value = "Update BrazeAuthorityEntity SET mostSeenPosition = :timeStamp WHERE id = :authorityId")
    fun touchAuthority(authorityId: String, timeStamp: Long = System.currentTimeMillis())
}
